/*
 * Tests the home-screen widget and the date text it shows. A widget is registered on the shadow
 * AppWidgetManager, and tasks are changed in Main. The last service intent started is then run
 * through UpdateWidgetService, and the test reads the task entries in the widget's container view
 * and checks that a click on it opens Main. The second test checks the three shapes that
 * Utils.createFuzzyTime returns: overdue, today and a formatted date.
 */
package com.alvizo.klicktodoX;

import static com.alvizo.klicktodoX.MainTest.addTask;
import static com.alvizo.klicktodoX.MainTest.launch;
import static com.alvizo.klicktodoX.MainTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

	@Test
	public void widgetListsOpenTasksAfterEachChange() {
		Application app = RuntimeEnvironment.getApplication();
		ShadowAppWidgetManager host = shadowOf(AppWidgetManager.getInstance(app));
		int widgetId = host.createWidget(TodoWidgetProvider.class, R.layout.todo_widget_layout);
		Main main = launch();
		// Ticking the first row's checkbox marks the first sample task as done, so it should leave
		// the widget.
		row(main, 0).findViewById(R.id.checkBox1).performClick();
		addTask(main, "Book flights");

		Intent start = null;
		// Each change may start the update service, so this drains every started service and keeps
		// the last one, which follows both changes.
		for (Intent next; (next = shadowOf(app).getNextStartedService()) != null;) {
			start = next;
		}
		assertEquals(UpdateWidgetService.class.getName(), start.getComponent().getClassName());
		assertEquals(widgetId, start.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS)[0]);
		// Creating the service and delivering a start command with start id 1 makes it rebuild the
		// widget views that are read below.
		Robolectric.buildService(UpdateWidgetService.class, start).create().startCommand(0, 1);

		ViewGroup container = (ViewGroup) host.getViewFor(widgetId).findViewById(R.id.widget_container);
		List<String> tasks = new ArrayList<String>();
		for (int i = 0; i < container.getChildCount(); i++) {
			View item = container.getChildAt(i);
			tasks.add(((TextView) item.findViewById(R.id.data_entry)).getText().toString());
			assertTrue(((TextView) item.findViewById(R.id.date_entry)).getText().length() > 0);
		}
		// Six entries result from leaving out the done sample and adding the new task.
		assertEquals(6, tasks.size());
		// The done first sample is left out; the new task is due soonest.
		assertEquals("Book flights", tasks.get(0));
		assertTrue(tasks.get(1).startsWith("2. "));
		// No activity has been started yet, so the activity found after the click below must come
		// from the click.
		assertNull(shadowOf(app).getNextStartedActivity());
		container.performClick();
		assertEquals(Main.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void widgetDateTextSaysOverdueTodayOrTheDate() {
		Calendar when = Calendar.getInstance();
		when.add(Calendar.DAY_OF_YEAR, -3);
		// A time three days back is reported as overdue.
		assertTrue(Utils.createFuzzyTime(when).startsWith("Overdue,"));
		when = Calendar.getInstance();
		when.add(Calendar.DAY_OF_YEAR, 3);
		when.set(Calendar.HOUR_OF_DAY, 9);
		when.set(Calendar.MINUTE, 30);
		String text = Utils.createFuzzyTime(when);
		// The expected shape is three word characters, a comma, two digits, a dash, three word
		// characters, a comma, then 09:30AM.
		assertTrue(text, text.matches("\\w{3},\\d{2}-\\w{3},09:30AM"));
		when = Calendar.getInstance();
		// Skipped during the day's last hour, because adding 30 minutes could roll the time into
		// tomorrow.
		if (when.get(Calendar.HOUR_OF_DAY) < 23) {
			when.add(Calendar.MINUTE, 30);
			assertTrue(Utils.createFuzzyTime(when).startsWith("Today,"));
		}
	}
}
