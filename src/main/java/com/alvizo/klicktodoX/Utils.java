/*
 * Static helpers that turn a task's due time into text relative to now. getFuzzyTime gives the
 * platform's abbreviated relative span, and createFuzzyTime builds comma-joined labels on it for
 * the widget.
 */
package com.alvizo.klicktodoX;

import android.text.format.DateFormat;
import android.text.format.DateUtils;

import java.util.Calendar;

public class Utils {

	/**
	 * Measures from the current time at second resolution in abbreviated form, giving text such as
	 * minutes ago or in hours.
	 */
	public static String getFuzzyTime(Calendar dbCalendar) {

		Calendar currentCal1  = Calendar.getInstance();

		CharSequence relTime = DateUtils
				.getRelativeTimeSpanString(dbCalendar.getTimeInMillis(),
						currentCal1.getTimeInMillis(),
						DateUtils.SECOND_IN_MILLIS,
						DateUtils.FORMAT_ABBREV_RELATIVE);

		return (String) relTime;
	}

	/**
	 * Same four cases as the list adapter, without spaces: same day gives Overdue or Today plus
	 * the relative span, another past day gives Overdue, another future day gives date and time
	 * joined by commas.
	 */
	public static String createFuzzyTime(Calendar selectedDate)
	{
		String newFuzzyString;
		String fuzzyTime = Utils.getFuzzyTime(selectedDate);
		Calendar currentCal1 = Calendar.getInstance();
		if (currentCal1.get(Calendar.YEAR) == selectedDate.get(Calendar.YEAR)
				&& currentCal1.get(Calendar.DAY_OF_YEAR) == selectedDate
						.get(Calendar.DAY_OF_YEAR)) {
			if (currentCal1.getTimeInMillis() > selectedDate
					.getTimeInMillis()) {
				newFuzzyString = "Overdue" + "," + fuzzyTime;
			} else {
				newFuzzyString = "Today" + "," + fuzzyTime;
			}
		} else {
			if (currentCal1.getTimeInMillis() > selectedDate
					.getTimeInMillis()) {
				
				newFuzzyString = "Overdue"+"," + fuzzyTime;
				
			} else {
				String dateString = (String) DateFormat.format(
						"E,dd-MMM", selectedDate.getTimeInMillis());
				String timeString = (String) DateFormat.format(
						"hh:mmaa", selectedDate.getTimeInMillis());
				newFuzzyString = dateString +"," + timeString;
			}
		}
		return newFuzzyString;
	}

}
