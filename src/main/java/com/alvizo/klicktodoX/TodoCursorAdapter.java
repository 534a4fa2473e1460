package com.alvizo.klicktodoX;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.alvizo.klicktodoX.TodoProviderMetaData.TodoTableMetaData;

import java.util.Calendar;

public class TodoCursorAdapter extends SimpleCursorAdapter {

	private Context context;
	/**
	 * Set in the constructor and replaced in changeCursor so it is the cursor the base adapter
	 * positions before each bindView call.
	 */
	private Cursor c;
	private int mRealPos;

	public TodoCursorAdapter(Context context, int layout, Cursor c,
			String[] from, int[] to) {
		super(context, layout, c, from, to);
		this.c = c;
		this.context = context;
	}

	/**
	 * The cursor argument is unused; populate_listItems reads the field c, which the base adapter
	 * has already moved to this row.
	 */
	@Override
	public void bindView(View v, Context context, Cursor cursor) {

		if (v != null) {
			populate_listItems(v);
		}

	}

	@Override
	public void changeCursor(Cursor cursor) {
		// Assigned before the base call so later binds read the new cursor, not the replaced one
		// the base adapter may close.
		c = cursor;
		super.changeCursor(cursor);
	}

	public void populate_listItems(View v) {

		LinearLayout ll = (LinearLayout) v;

		// Extract data from cursor object based on current index.
		String id = c.getString(c.getColumnIndex(TodoTableMetaData._ID));
		String dbTodo = c.getString(c
				.getColumnIndex(TodoTableMetaData.TODO_DATA));
		// The date column holds epoch milliseconds as text; each Long.parseLong on it below throws
		// NumberFormatException if it is not numeric.
		String dbDate = c.getString(c
				.getColumnIndex(TodoTableMetaData.TODO_DATE));
		int completed = c.getInt(c
				.getColumnIndex(TodoTableMetaData.TODO_COMPLETED));
		int priority = c.getInt(c
				.getColumnIndex(TodoTableMetaData.TODO_PRIORITY));
		String alarm = c.getString(c
				.getColumnIndex(TodoTableMetaData.TODO_ALARM));

		Typeface tf_prop_font = Typeface.createFromAsset(context.getAssets(),
				"fonts/Roboto-Condensed.ttf");

		Typeface tf_labels = Typeface.createFromAsset(context.getAssets(),
				"fonts/sd_heveticons.ttf");

		TextView txtTodo = (TextView) ll.findViewById(R.id.data_entry);
		txtTodo.setText(dbTodo);
		txtTodo.setTag(id);

		String dateString = String.valueOf(DateFormat.format("EE , dd-MMM",
				Long.parseLong(dbDate)));

		TextView txtDate = (TextView) ll.findViewById(R.id.date_entry);
		txtDate.setTag(id);
		TextView txtDateLabel = (TextView) ll.findViewById(R.id.date_entry_label);
		txtDateLabel.setTypeface(tf_labels);


		String timeString = String.valueOf(DateFormat.format("hh:mm aa",Long.parseLong(dbDate)));

		Calendar currentCal1, dbCalendar ;
		currentCal1 =  Calendar.getInstance();
		dbCalendar = Calendar.getInstance();
		dbCalendar.setTimeInMillis((Long.parseLong(dbDate)));
		
		// Four cases: same calendar day and past gives Overdue in dark red, same day and future
		// gives Today in green, another day and past gives Overdue, another day and future gives
		// the full date and time in dark blue.
		String fuzzyTime = Utils.getFuzzyTime(dbCalendar);
		if (currentCal1.get(Calendar.YEAR) == dbCalendar.get(Calendar.YEAR) &&
				currentCal1.get(Calendar.DAY_OF_YEAR)== dbCalendar.get(Calendar.DAY_OF_YEAR))
		{
			if(currentCal1.getTimeInMillis() > dbCalendar.getTimeInMillis())
			{
				txtDate.setText("Overdue -- " + fuzzyTime);
				txtDateLabel.setTextColor(context.getResources().getColor(R.color.dark_red));
			}
			else
			{
				txtDate.setText("Today -- " + fuzzyTime);
				txtDateLabel.setTextColor(context.getResources().getColor(R.color.green));
			}
		}
		else
		{
			if(currentCal1.getTimeInMillis() > dbCalendar.getTimeInMillis())
			{
				fuzzyTime = Utils.getFuzzyTime(dbCalendar);
				txtDate.setText("Overdue -- " + fuzzyTime);
				txtDateLabel.setTextColor(context.getResources().getColor(R.color.dark_red));
			}
			else
			{
				txtDateLabel.setTextColor(context.getResources().getColor(R.color.dark_blue));
				txtDate.setText(dateString + " -- " + timeString);
			}
		}

		txtDate.setTypeface(tf_prop_font);

		// Only the three known priority values set a color; any other value keeps the strip's
		// previous background from a recycled view.
		if (priority == TodoConstants.PRIORITY_LOW)
			ll.findViewById(R.id.priorityColor).setBackgroundColor(
					context.getResources().getColor(R.color.dark_green));
		if (priority == TodoConstants.PRIORITY_MEDIUM)
			ll.findViewById(R.id.priorityColor).setBackgroundColor(
					context.getResources().getColor(R.color.orange));
		if (priority == TodoConstants.PRIORITY_HIGH)
			ll.findViewById(R.id.priorityColor).setBackgroundColor(
					context.getResources().getColor(R.color.red));

		TextView txtDeleteTodo = (TextView) ll.findViewById(R.id.delete_todo);
		txtDeleteTodo.setText("Delete");
		txtDeleteTodo.setTag(id);
		txtDeleteTodo.setTypeface(tf_prop_font);

		TextView txtAlarmLabel = (TextView) ll.findViewById(R.id.alarm_label);
		txtAlarmLabel.setTypeface(tf_labels);
		txtAlarmLabel.setTag(alarm);
		
		TextView txtAlarm = (TextView) ll.findViewById(R.id.alarm_entry);
		txtAlarm.setTag(R.string.first, id);
		txtAlarm.setTag(R.string.second, alarm);
		txtAlarm.setTypeface(tf_prop_font);

		// Runs on every bind of such a row; the request code is the id cast to int and
		// FLAG_UPDATE_CURRENT refreshes extras, so rebinding replaces the same alarm instead of
		// adding one.
		if (alarm.equals(TodoConstants.ALARM_SET)) {
			if (dbCalendar.getTimeInMillis() > System.currentTimeMillis()) {
				AlarmManager alarmManager = (AlarmManager) context
						.getSystemService(Context.ALARM_SERVICE);
				Intent intent = new Intent(context, TodoAlarmReceiver.class);
				intent.putExtra("ID", Long.parseLong(id));
				intent.putExtra("todoData", dbTodo);
				intent.putExtra("todoPriority", priority);
				PendingIntent pendingIntent = PendingIntent.getBroadcast(
						context, (int) Long.parseLong(id), intent,
						PendingIntent.FLAG_UPDATE_CURRENT);
				alarmManager.set(AlarmManager.RTC_WAKEUP,
						Long.parseLong(dbDate), pendingIntent);

			}
			txtAlarm.setText(TodoConstants.ALARM_SET);
			txtAlarmLabel.setTextColor(context.getResources().getColor(
					R.color.lime_green));
		} else {
			txtAlarm.setText(TodoConstants.ALARM_NOT_SET);
			txtAlarmLabel.setTextColor(context.getResources().getColor(
					R.color.default_gray));
		}

		// A past due time shows the alarm as not set whatever the stored flag says; the flag
		// itself is not changed.
		Calendar tempDate = Calendar.getInstance();
		tempDate.setTimeInMillis(Long.parseLong(dbDate));
		if (tempDate.getTimeInMillis() < System.currentTimeMillis()) {
			txtAlarm.setText(TodoConstants.ALARM_NOT_SET);
			txtAlarmLabel.setTextColor(context.getResources().getColor(
					R.color.default_gray));
		}

		CheckBox chkBox = (CheckBox) (v.findViewById(R.id.checkBox1));
		chkBox.setTag(id);

		// The cancel intent has no extras but the same target class and request code, so it
		// matches the one scheduled above, since extras are ignored in that match.
		if (completed == TodoConstants.TASK_DONE) {
			chkBox.setChecked(true);
			txtTodo.setPaintFlags(txtTodo.getPaintFlags()
					| Paint.STRIKE_THRU_TEXT_FLAG);

			txtDate.setVisibility(View.GONE);
			txtDateLabel.setVisibility(View.GONE);
			txtAlarmLabel.setVisibility(View.GONE);
			txtAlarm.setVisibility(View.GONE);
			txtDeleteTodo.setVisibility(View.VISIBLE);

			AlarmManager alarmManager = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);
			Intent intent = new Intent(context, TodoAlarmReceiver.class);
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
					(int) Long.parseLong(id), intent, 0);
			alarmManager.cancel(pendingIntent);

		} else if (completed == TodoConstants.TASK_NOT_DONE) {
			chkBox.setChecked(false);
			txtTodo.setPaintFlags(txtTodo.getPaintFlags()
					& (~Paint.STRIKE_THRU_TEXT_FLAG));

			txtDate.setVisibility(View.VISIBLE);
			txtDateLabel.setVisibility(View.VISIBLE);
			txtAlarmLabel.setVisibility(View.VISIBLE);
			txtAlarm.setVisibility(View.VISIBLE);
			txtDeleteTodo.setVisibility(View.GONE);
		}

	}
}
