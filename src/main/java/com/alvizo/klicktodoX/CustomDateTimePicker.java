/*
 * Lets the caller seed a starting moment and a clock style, then shows a dialog whose two pickers
 * start from that moment. Save rebuilds the chosen moment from the pickers with zero seconds and
 * milliseconds, and passes it to the listener along with fields derived from it. Cancel and Back
 * both end in onCancel. The setters must run before showDialog, which reads them once while
 * building the pickers.
 */
package com.alvizo.klicktodoX;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * A dialog with a date picker and a time picker. Save hands the picked moment, in all its parts,
 * to the listener; Cancel or Back tells the listener nothing was picked.
 */
public class CustomDateTimePicker {

	/**
	 * monthNumber is the zero-based Calendar month, so January arrives as 0. The month and weekday
	 * names come from DateFormat patterns in the default locale, and sec is always 0.
	 */
	public interface ICustomDateTimeListener {
		void onSet(Dialog dialog, Calendar calendarSelected, Date dateSelected, int year,
				String monthFullName, String monthShortName, int monthNumber, int date,
				String weekDayFullName, String weekDayShortName, int hour24, int hour12, int min,
				int sec, String AM_PM);

		void onCancel();
	}

	private final Activity activity;
	private final ICustomDateTimeListener listener;
	private Calendar calendar = Calendar.getInstance();
	private boolean is24HourView = false;

	public CustomDateTimePicker(Activity activity, ICustomDateTimeListener listener) {
		this.activity = activity;
		this.listener = listener;
	}

	public void set24HourFormat(boolean is24HourView) {
		this.is24HourView = is24HourView;
	}

	public void setDate(Calendar calendar) {
		this.calendar = (Calendar) calendar.clone();
	}

	/**
	 * The picked moment is never written back to calendar, so reopening shows the setDate moment
	 * again unless the caller sets it anew.
	 */
	public void showDialog() {
		final Dialog dialog = new Dialog(activity);
		dialog.setContentView(R.layout.date_time_picker);
		final DatePicker datePicker = (DatePicker) dialog.findViewById(R.id.datePicker1);
		final TimePicker timePicker = (TimePicker) dialog.findViewById(R.id.timePicker1);
		datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));
		timePicker.setIs24HourView(is24HourView);
		timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));

		dialog.findViewById(R.id.btn_Custom_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Calendar picked = Calendar.getInstance();
				// clear() drops the current seconds and milliseconds, so picking 09:30 yields
				// exactly 09:30:00.000.
				picked.clear();
				picked.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
						timePicker.getCurrentHour(), timePicker.getCurrentMinute(), 0);
				long millis = picked.getTimeInMillis();
				// Calendar.HOUR gives 0 for both midnight and noon; mapping 0 to 12 turns 00:15
				// into 12, and 13:05 stays 1.
				int hour12 = picked.get(Calendar.HOUR) == 0 ? 12 : picked.get(Calendar.HOUR);
				listener.onSet(dialog, picked, picked.getTime(), picked.get(Calendar.YEAR),
						DateFormat.format("MMMM", millis).toString(),
						DateFormat.format("MMM", millis).toString(), picked.get(Calendar.MONTH),
						picked.get(Calendar.DAY_OF_MONTH), DateFormat.format("EEEE", millis).toString(),
						DateFormat.format("EEE", millis).toString(), picked.get(Calendar.HOUR_OF_DAY),
						hour12, picked.get(Calendar.MINUTE), picked.get(Calendar.SECOND),
						picked.get(Calendar.AM_PM) == Calendar.AM ? "AM" : "PM");
				dialog.dismiss();
			}
		});
		dialog.findViewById(R.id.btn_Custom_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onCancel();
				dialog.dismiss();
			}
		});
		// Back or a touch outside cancels the dialog and lands here. The Cancel button dismisses
		// instead, which does not fire this listener, so onCancel runs once either way.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				listener.onCancel();
			}
		});
		dialog.show();
	}
}
