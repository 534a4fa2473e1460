/*
 * Robolectric tests of task reminders that reuse MainTest's helpers to read rows through the
 * provider and to list the AlarmManager's scheduled alarms. They follow a reminder from a row's
 * alarm tap to a scheduled alarm, then to a notification posted under the task's id. They also
 * check that an overdue task refuses an alarm, and that a boot broadcast rebuilds alarms from the
 * stored rows and refreshes the widget.
 */
package com.alvizo.klicktodoX;

import static com.alvizo.klicktodoX.MainTest.column;
import static com.alvizo.klicktodoX.MainTest.launch;
import static com.alvizo.klicktodoX.MainTest.row;
import static com.alvizo.klicktodoX.MainTest.rowId;
import static com.alvizo.klicktodoX.MainTest.scheduled;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.alvizo.klicktodoX.TodoProviderMetaData.TodoTableMetaData;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AlarmTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void rowAlarmsRemindEachTaskUnderItsOwnId() throws Exception {
		Main main = launch();
		long first = rowId(main, 1), second = rowId(main, 2);
		// Rows 1 and 2 of the first-run samples are due in the future, unlike row 0.
		row(main, 1).findViewById(R.id.alarm_entry).performClick();
		row(main, 2).findViewById(R.id.alarm_entry).performClick();
		assertEquals("ON", column(first, "alarm"));
		assertEquals("ON", ((TextView) row(main, 2).findViewById(R.id.alarm_entry)).getText().toString());
		List<ScheduledAlarm> set = scheduled();
		assertEquals(2, set.size());
		// The trigger time is the row's stored date string read as milliseconds.
		assertEquals(Long.parseLong(column(first, "date")), set.get(0).getTriggerAtMs());

		for (ScheduledAlarm alarm : set) {
			// send() delivers each reminder at once; idling the main looper then lets the receiver
			// post its notifications.
			alarm.operation.send();
		}
		ShadowLooper.idleMainLooper();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(2, shadowOf(nm).size());
		for (long id : new long[] { first, second }) {
			// Each notification's id is its row id cast to int, so the two tasks give two separate
			// notifications.
			Notification n = shadowOf(nm).getNotification((int) id);
			assertEquals(column(id, "data"), n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
			assertTrue(n.vibrate[1] > 0);
		}

		row(main, 1).findViewById(R.id.alarm_entry).performClick();
		assertEquals("OFF", column(first, "alarm"));
		// Turning row 1 off cancels only its alarm and leaves row 2's.
		assertEquals(1, scheduled().size());
	}

	@Test
	public void overdueRowRefusesAlarm() {
		Main main = launch();
		long overdue = rowId(main, 0);
		row(main, 0).findViewById(R.id.alarm_entry).performClick();
		assertEquals("Can't set alarm back in time !", ShadowToast.getTextOfLatestToast());
		assertEquals("OFF", column(overdue, "alarm"));
		assertEquals(0, scheduled().size());
	}

	@Test
	public void bootReschedulesStoredAlarms() {
		long due = System.currentTimeMillis() + 3600000;
		// No activity is launched here, so there are no samples: these rows get ids 1, 2 and 3,
		// and only the first and third carry "ON".
		for (String alarm : new String[] { "ON", "OFF", "ON" }) {
			ContentValues cv = new ContentValues();
			cv.put("data", "task " + alarm);
			cv.put("date", String.valueOf(due));
			cv.put("priority", 1);
			cv.put("completed", 0);
			cv.put("alarm", alarm);
			app.getContentResolver().insert(TodoTableMetaData.CONTENT_URI, cv);
		}
		// A widget is created so the boot has one to refresh. Creating it runs onUpdate, which
		// already starts the service, so the started list is cleared to leave only the boot's
		// start for the assertion.
		shadowOf(AppWidgetManager.getInstance(app)).createWidget(TodoWidgetProvider.class, R.layout.todo_widget_layout);
		shadowOf(app).clearStartedServices();
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		List<ScheduledAlarm> set = scheduled();
		assertEquals(2, set.size());
		assertEquals(due, set.get(0).getTriggerAtMs());
		Intent reminder = shadowOf(set.get(1).operation).getSavedIntent();
		// The second alarm belongs to row 3, the last "ON" row.
		assertEquals(3L, reminder.getLongExtra("ID", 0));
		assertEquals("task ON", reminder.getStringExtra("todoData"));
		assertEquals(UpdateWidgetService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
	}
}
