package com.alvizo.klicktodoX;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.Settings;

public class TodoAlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		sendNotification (context, intent);
	}

	public void sendNotification(Context context, Intent intent){
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification (R.drawable.icon, "Ktodo Task!", System.currentTimeMillis());
		Intent activityIntent = new Intent (context, Main.class);
		// The task ID serves as the request code here and as the notification id in notify below.
		// This gives each task its own PendingIntent, and a repeat alarm for the same task
		// replaces its notification instead of stacking.
		PendingIntent pIntent = PendingIntent.getActivity(context, (int) intent.getExtras().getLong("ID"), activityIntent, 0);
		notification.setLatestEventInfo (context, (CharSequence) intent.getExtras().get("todoData"), "KlickTodo Alert", pIntent);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// If no ringtone preference has been saved, the system default ringtone URI is used.
		String strRingtonePreference = prefs.getString("ringtonePref", Settings.System.DEFAULT_RINGTONE_URI.toString());

		notification.sound = Uri.parse(strRingtonePreference);
		notification.flags = Notification.FLAG_ONLY_ALERT_ONCE;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.flags |= Notification.FLAG_INSISTENT;

		// The ARGB value is opaque yellow, and the LED blinks 200 ms on and 4000 ms off.
		notification.ledARGB = 0xffffff00;
		notification.ledOnMS = 200;  
		notification.ledOffMS = 4000;
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		// Vibration pattern alternates off and on durations in milliseconds: a 400 ms delay, then
		// pulses of 400, 400 and 600 ms with 400 ms gaps.
		long[] vibratePattern = { 400, 400, 400, 400, 400, 600 };
		long[] emptyVibrate = {0};

		// Vibration defaults to on when the preference has never been set.
		boolean vibrate = prefs.getBoolean("vibratePref", true);

		if(vibrate){
			notification.vibrate = vibratePattern;
		}
		else{
			notification.vibrate = emptyVibrate;

		}
		nm.notify((int) intent.getExtras().getLong("ID"), notification);
	}
}
