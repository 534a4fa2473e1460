package com.alvizo.klicktodoX;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.util.Log;

import java.util.Calendar;

/**
 *	BroadcastReceiver Class for receiving Boot_complete intent. Is used to restore the alarms
 *  after the system restarts.
 */
public class TodoBootReceiver extends BroadcastReceiver {

	/**
	 * Lives only from the query to the close within a single onReceive call.
	 */
	private Cursor cursor = null;
	Context ct;
	@Override
	public void onReceive(Context context, Intent intent) {
		ct = context;
		// Any other action delivered to this receiver is ignored, and no query is made.
		if(intent.getAction().equals("android.intent.action.BOOT_COMPLETED")){

			cursor = context.getContentResolver().query(
					TodoProviderMetaData.TodoTableMetaData.CONTENT_URI ,
					null, null, null,
					TodoConstants.SORT_ORDER);
			int tasksCount = cursor.getCount();
			// Rows are visited by position, and a position the cursor cannot reach is skipped.
			for(int c = 0; c < tasksCount; c++){
				if(cursor.moveToPosition(c)){
					String dbAlarm = cursor.getString(cursor.getColumnIndex("alarm"));
					String dbID = cursor.getString(cursor.getColumnIndex("_id"));
					String dbData = cursor.getString(cursor.getColumnIndex("data"));
					String dbDate = cursor.getString(cursor.getColumnIndex("date"));
					// The alarm column must be non-null because equals is called on it, and _id
					// and date must parse as longs, with date in epoch milliseconds.
					if(dbAlarm.equals(TodoConstants.ALARM_SET)){
						AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
						Intent alarmintent = new Intent(context, TodoAlarmReceiver.class);
						alarmintent.putExtra("ID", Long.parseLong(dbID));
						Log.d("ID onReceive:", dbID);
						alarmintent.putExtra("todoData", dbData);
						Calendar dateCalendar = Calendar.getInstance();
						// The Calendar only round-trips the stored milliseconds; if that time has
						// already passed, the alarm fires at once.
						dateCalendar.setTimeInMillis(Long.parseLong(dbDate));						
						PendingIntent pi = PendingIntent.getBroadcast(context, (int) Long.parseLong(dbID), alarmintent, PendingIntent.FLAG_UPDATE_CURRENT);
						am.set(AlarmManager.RTC_WAKEUP, dateCalendar.getTimeInMillis() , pi);					
					}
				}
			}
			// Reset widgets			
			AppWidgetManager awm = AppWidgetManager.getInstance(context);
			int[] ids = awm.getAppWidgetIds(new ComponentName(context, TodoWidgetProvider.class));
			if(ids.length > 0){
				new TodoWidgetProvider().onUpdate(context, awm, ids);
			}
			cursor.close();
		}

	}

}
