/*
 * Robolectric tests for the settings and rating features that Main's options menu reaches: the
 * settings screen must control how reminders vibrate, the rate-us dialog must open a market link,
 * and a rate prompt must appear on a counted later launch and stop after a negative answer. The
 * remind helper builds the same alarm intent that the reminder receiver gets, runs the receiver
 * directly and reads back the notification it posted. The launch and press helpers come from
 * MainTest.
 */
package com.alvizo.klicktodoX;

import static com.alvizo.klicktodoX.MainTest.launch;
import static com.alvizo.klicktodoX.MainTest.press;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.RingtonePreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Looks up the notification by the task id cast to int, so remind(1) and remind(2) read two
	 * separate notifications.
	 */
	private Notification remind(long id) {
		Intent intent = new Intent(app, TodoAlarmReceiver.class);
		intent.putExtra("ID", id);
		intent.putExtra("todoData", "Pay rent");
		new TodoAlarmReceiver().onReceive(app, intent);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(nm).getNotification((int) id);
	}

	@Test
	public void settingsFromMenuDecideTheReminderVibration() {
		Main main = launch();
		// With the vibrate checkbox untouched, the first entry of the reminder's vibration pattern
		// is 400.
		assertEquals(400, remind(1).vibrate[0]);

		main.onOptionsItemSelected(new RoboMenuItem(R.id.settings));
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(PreferencesActivity.class.getName(), started.getComponent().getClassName());
		// Builds the settings screen from the intent Main actually started, and setup drives it to
		// the resumed state so findPreference can see its preferences.
		PreferencesActivity settings = Robolectric.buildActivity(PreferencesActivity.class, started).setup().get();
		assertTrue(settings.findPreference("ringtonePref") instanceof RingtonePreference);
		CheckBoxPreference vibrate = (CheckBoxPreference) settings.findPreference("vibratePref");
		assertTrue(vibrate.isChecked());
		// A CheckBoxPreference stores its new value, so the next reminder reads it and its
		// vibration pattern shrinks to the single entry 0.
		vibrate.setChecked(false);

		assertArrayEquals(new long[] { 0 }, remind(2).vibrate);
	}

	@Test
	public void rateUsOpensTheStorePage() {
		Main main = launch();
		main.onOptionsItemSelected(new RoboMenuItem(R.id.rateUs));
		// The store intent is started only after the positive button of the rate-us dialog is
		// pressed.
		press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		Intent store = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.alvizo.klicktodoX", store.getDataString());
	}

	@Test
	public void laterLaunchesPromptOnceCountedAndNeverAfterNo() {
		// Setting firstrun to false makes the launches below count as later launches rather than a
		// first run.
		app.getSharedPreferences("PREFERENCE", 0).edit().putBoolean("firstrun", false).commit();
		// Runs for i = 1 to 4: four counted launches with no prompt, so the prompt first shows on
		// the fifth launch below.
		for (int i = 1; i < 5; i++) {
			launch();
			assertNull(ShadowAlertDialog.getLatestAlertDialog());
		}
		launch();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(prompt.isShowing());
		press(prompt, AlertDialog.BUTTON_NEGATIVE);
		// Clears the recorded latest dialog, so the null check below only sees dialogs from the
		// two launches after the negative answer.
		ShadowAlertDialog.reset();
		launch();
		launch();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
