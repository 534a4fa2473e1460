/*
 * Robolectric tests that drive Main through its views, menus, popups and dialogs, then check the
 * results in the provider, the list, the drawer and the AlarmManager. The static helpers, also
 * used by AlarmTest, read rows through the content resolver, force the list to lay out so row
 * views exist, and find popup entries by their text. Most helpers idle the main looper first or
 * last, so posted work such as list reloads and alarm changes has finished before anything is
 * asserted. Every test begins with launch(), so the first-run samples are present.
 */
package com.alvizo.klicktodoX;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;

import com.alvizo.klicktodoX.TodoProviderMetaData.TodoTableMetaData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

	static Main launch() {
		// setup() takes the activity through create, start and resume; idling afterwards finishes
		// the work it posted, such as loading the list.
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		ShadowLooper.idleMainLooper();
		return main;
	}

	/** Columns of every task in the list's order. */
	static List<String> rows(String column) {
		List<String> values = new ArrayList<String>();
		// Every column is read with getString, so numbers come back as "3" and dates as
		// millisecond strings.
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
				TodoTableMetaData.CONTENT_URI, null, null, null, "completed ASC,date ASC,priority DESC");
		while (c.moveToNext()) {
			values.add(c.getString(c.getColumnIndex(column)));
		}
		c.close();
		return values;
	}

	static String column(long id, String column) {
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
				Uri.withAppendedPath(TodoTableMetaData.CONTENT_URI, String.valueOf(id)), null, null, null, null);
		String value = c.moveToFirst() ? c.getString(c.getColumnIndex(column)) : null;
		c.close();
		return value;
	}

	static List<ScheduledAlarm> scheduled() {
		// Idling first lets alarms set or cancelled by posted work show up.
		ShadowLooper.idleMainLooper();
		return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE))
				.getScheduledAlarms();
	}

	/** The laid-out view of list row i. */
	static View row(Main main, int i) {
		ShadowLooper.idleMainLooper();
		ListView list = (ListView) main.findViewById(R.id.list_view);
		// Robolectric does not lay the list out on its own. A 480 by 4000 pixel pass is tall
		// enough for every row in these tests to become a child, and subtracting the first visible
		// position turns a list position into a child index.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 4000);
		return list.getChildAt(i - list.getFirstVisiblePosition());
	}

	static long rowId(Main main, int i) {
		ShadowLooper.idleMainLooper();
		// The item id is the task's _id, which column() and the provider uris expect.
		return ((ListView) main.findViewById(R.id.list_view)).getItemIdAtPosition(i);
	}

	static void addTask(Main main, String text) {
		((EditText) main.findViewById(R.id.todoAddText)).setText(text);
		// button1 adds the typed text as a task.
		main.findViewById(R.id.button1).performClick();
		ShadowLooper.idleMainLooper();
	}

	static void tapPopupEntry(String title) {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ViewGroup entries = (ViewGroup) popup.getContentView();
		// Entries are matched by visible text, and a missing one fails the test with its name.
		for (int i = 0; i < entries.getChildCount(); i++) {
			if (((TextView) entries.getChildAt(i)).getText().toString().equals(title)) {
				entries.getChildAt(i).performClick();
				ShadowLooper.idleMainLooper();
				return;
			}
		}
		throw new AssertionError("no popup entry " + title);
	}

	static void longPress(Main main, int i) {
		ListView list = (ListView) main.findViewById(R.id.list_view);
		// The long-click listener is called directly, with the laid-out row and no touch gesture.
		list.getOnItemLongClickListener().onItemLongClick(list, row(main, i), i, rowId(main, i));
	}

	static void pickInDialog(Calendar when) {
		// Drives the latest CustomDateTimePicker dialog. Save stores zero seconds, so callers
		// compare against times with seconds and milliseconds cleared.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((DatePicker) dialog.findViewById(R.id.datePicker1)).updateDate(when.get(Calendar.YEAR),
				when.get(Calendar.MONTH), when.get(Calendar.DAY_OF_MONTH));
		TimePicker time = (TimePicker) dialog.findViewById(R.id.timePicker1);
		time.setCurrentHour(when.get(Calendar.HOUR_OF_DAY));
		time.setCurrentMinute(when.get(Calendar.MINUTE));
		dialog.findViewById(R.id.btn_Custom_save).performClick();
		ShadowLooper.idleMainLooper();
	}

	static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		ShadowLooper.idleMainLooper();
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void firstRunInsertsSixSamplesInListOrderAndHelpOkEndsIt() {
		Main main = launch();
		List<String> data = rows("data");
		assertEquals(6, data.size());
		assertTrue(data.get(0).startsWith("1. Swipe"));
		assertEquals(6, ((ListView) main.findViewById(R.id.list_view)).getAdapter().getCount());
		// The top row is a priority-3 sample whose due date has already passed, so its label reads
		// "Overdue -- ".
		assertEquals("3", rows("priority").get(0));
		assertTrue(text(row(main, 0), R.id.date_entry).startsWith("Overdue -- "));
		assertFalse(text(row(main, 1), R.id.date_entry).startsWith("Overdue"));
		// Equal dates fall back to priority, highest first.
		List<String> dates = rows("date");
		for (int i = 1; i < dates.size(); i++) {
			assertTrue(Long.parseLong(dates.get(i - 1)) <= Long.parseLong(dates.get(i)));
		}

		// Recreated before the help's OK, the activity adds no second set of samples.
		launch();
		assertEquals(6, rows("data").size());
		AlertDialog help = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(help.isShowing());
		// The negative button is the one that stores firstrun as false.
		press(help, AlertDialog.BUTTON_NEGATIVE);
		assertFalse(main.getSharedPreferences("PREFERENCE", 0).getBoolean("firstrun", true));

		// With the flag cleared, a third launch adds nothing either.
		launch();
		assertEquals(6, rows("data").size());
	}

	@Test
	public void helpFromMenuShowsTheHelpDialog() {
		Main main = launch();
		// Dismissing the first-run help means isShowing can only pass if the menu opens a new
		// dialog.
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		main.onOptionsItemSelected(new RoboMenuItem(R.id.help));
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void addTaskOpensPropertiesAtTwoCharactersAndIgnoresEmptyText() {
		Main main = launch();
		// Added before the panel has opened, a task still gets the panel's default due date.
		long start = System.currentTimeMillis();
		addTask(main, "X");
		int x = rows("data").indexOf("X");
		long dueX = Long.parseLong(rows("date").get(x));
		// The due time falls 30 to 31 minutes after the click.
		assertTrue(dueX >= start + 30 * 60000 && dueX <= System.currentTimeMillis() + 31 * 60000);
		assertEquals("OFF", rows("alarm").get(x));
		Calendar dueCal = Calendar.getInstance();
		dueCal.setTimeInMillis(dueX);
		String label = text(row(main, x), R.id.date_entry);
		// The label check applies only when those 30 minutes stay on today's date; near midnight
		// the task falls due tomorrow instead.
		assertTrue(label, dueCal.get(Calendar.DAY_OF_YEAR) != Calendar.getInstance().get(Calendar.DAY_OF_YEAR)
				|| label.startsWith("Today -- "));

		EditText input = (EditText) main.findViewById(R.id.todoAddText);
		input.setText("B");
		// One character keeps the panel hidden, and the longer text below opens it.
		assertEquals(View.GONE, main.findViewById(R.id.showProperties).getVisibility());
		input.setText("Buy milk");
		assertEquals(View.VISIBLE, main.findViewById(R.id.showProperties).getVisibility());
		assertEquals("OFF", text(main.findViewById(R.id.showProperties), R.id.addTodo_alarm_entry));
		long before = System.currentTimeMillis();
		main.findViewById(R.id.button1).performClick();
		ShadowLooper.idleMainLooper();

		List<String> data = rows("data");
		// Six samples plus "X" and "Buy milk" make eight.
		assertEquals(8, data.size());
		int i = data.indexOf("Buy milk");
		long due = Long.parseLong(rows("date").get(i));
		assertTrue(due >= before + 30 * 60000 && due <= System.currentTimeMillis() + 31 * 60000);
		// With no category chosen, a new task lands in "ALL Tasks".
		assertEquals("ALL Tasks", rows("category").get(i));
		assertEquals("OFF", rows("alarm").get(i));
		assertEquals(8, ((ListView) main.findViewById(R.id.list_view)).getAdapter().getCount());
		// Adding clears the input and hides the panel again.
		assertEquals("", input.getText().toString());
		assertEquals(View.GONE, main.findViewById(R.id.showProperties).getVisibility());

		// Empty text adds nothing.
		addTask(main, "");
		assertEquals(8, rows("data").size());
	}

	@Test
	public void newTaskDueDateAndAlarm() {
		Main main = launch();
		((EditText) main.findViewById(R.id.todoAddText)).setText("Call Bob");
		View alarm = main.findViewById(R.id.addTodo_alarm_entry);
		// While the due date lies ahead, the alarm toggle flips between ON and OFF.
		alarm.performClick();
		assertEquals("ON", ((TextView) alarm).getText().toString());
		alarm.performClick();
		assertEquals("OFF", ((TextView) alarm).getText().toString());

		main.findViewById(R.id.addTodo_date_entry).performClick();
		Calendar past = Calendar.getInstance();
		past.add(Calendar.DAY_OF_YEAR, -2);
		pickInDialog(past);
		assertTrue(text(main.findViewById(R.id.showProperties), R.id.addTodo_date_entry).startsWith("Overdue"));
		// With a due date two days back, the tap leaves the alarm OFF and shows the refusal toast.
		alarm.performClick();
		assertEquals("OFF", ((TextView) alarm).getText().toString());
		assertEquals("Can't set alarm back in time !", ShadowToast.getTextOfLatestToast());

		main.findViewById(R.id.addTodo_date_entry).performClick();
		Calendar later = Calendar.getInstance();
		later.add(Calendar.DAY_OF_YEAR, 3);
		pickInDialog(later);
		// A date three days ahead gets a label holding the " , " separator.
		assertTrue(text(main.findViewById(R.id.showProperties), R.id.addTodo_date_entry).contains(" , "));
		alarm.performClick();
		main.findViewById(R.id.button1).performClick();
		int i = rows("data").indexOf("Call Bob");
		assertEquals("ON", rows("alarm").get(i));
		// The picker saved zero seconds and milliseconds, so the expected time is trimmed the same
		// way.
		later.set(Calendar.SECOND, 0);
		later.set(Calendar.MILLISECOND, 0);
		assertEquals(String.valueOf(later.getTimeInMillis()), rows("date").get(i));
		List<ScheduledAlarm> set = scheduled();
		assertEquals(1, set.size());
		assertEquals(later.getTimeInMillis(), set.get(0).getTriggerAtMs());
		assertEquals("Call Bob", shadowOf(set.get(0).operation).getSavedIntent().getStringExtra("todoData"));
	}

	@Test
	public void tappingARowSetsItsPriorityFromThePopup() {
		Main main = launch();
		ListView list = (ListView) main.findViewById(R.id.list_view);
		long id = rowId(main, 2);
		// performItemClick goes through the list's click listener, which opens the priority popup.
		list.performItemClick(row(main, 2), 2, id);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ViewGroup entries = (ViewGroup) popup.getContentView();
		assertEquals("Low", ((TextView) entries.getChildAt(0)).getText().toString());
		assertEquals("Medium", ((TextView) entries.getChildAt(1)).getText().toString());
		tapPopupEntry("High");
		assertFalse(popup.isShowing());
		assertEquals("3", column(id, "priority"));
		assertEquals("Priority set to High", ShadowToast.getTextOfLatestToast());
		// The row can move once its priority changes, because the list orders equal dates by
		// priority, so this loop finds it again by id.
		int pos = 0;
		while (rowId(main, pos) != id) {
			pos++;
		}
		// High is shown in the row's priorityColor as the red color resource.
		assertEquals(main.getResources().getColor(R.color.red),
				((ColorDrawable) row(main, pos).findViewById(R.id.priorityColor).getBackground()).getColor());
	}

	@Test
	public void editFromTheLongPressPopupReplacesTextAndClearsAlarm() {
		Main main = launch();
		long id = rowId(main, 1);
		// The alarm is set first so the edits can show whether it survives.
		row(main, 1).findViewById(R.id.alarm_entry).performClick();

		longPress(main, 1);
		tapPopupEntry("Edit");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		EditText input = (EditText) shadowOf(dialog).getView();
		assertEquals("2. Tap on the alarm icon to toggle Alarm", input.getText().toString());
		// Whitespace-only text is rejected, and both the text and the alarm stay as they were.
		input.setText("   ");
		press(dialog, AlertDialog.BUTTON_POSITIVE);
		assertEquals("2. Tap on the alarm icon to toggle Alarm", column(id, "data"));
		assertEquals("ON", column(id, "alarm"));

		longPress(main, 1);
		tapPopupEntry("Edit");
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText("Water the plants");
		press(dialog, AlertDialog.BUTTON_POSITIVE);
		assertEquals("Water the plants", column(id, "data"));
		// A real edit replaces the text and turns the alarm off, cancelling its schedule.
		assertEquals("OFF", column(id, "alarm"));
		assertEquals(0, scheduled().size());
	}

	@Test
	public void deleteFromThePopupAndFromADoneRow() {
		Main main = launch();
		long id = rowId(main, 0);
		longPress(main, 0);
		tapPopupEntry("Delete");
		// The deleted row is gone, so column returns null and the list drops to five.
		assertEquals(null, column(id, "data"));
		assertEquals(5, ((ListView) main.findViewById(R.id.list_view)).getAdapter().getCount());

		View first = row(main, 0);
		id = rowId(main, 0);
		// Checking the new top row marks it done and moves it to position 4, the last of five,
		// where its delete button shows.
		first.findViewById(R.id.checkBox1).performClick();
		View done = row(main, 4);
		assertEquals(View.VISIBLE, done.findViewById(R.id.delete_todo).getVisibility());
		done.findViewById(R.id.delete_todo).performClick();
		assertEquals(null, column(id, "data"));
		assertEquals(4, rows("data").size());
	}

	@Test
	public void checkboxMarksDoneAndNotDone() {
		Main main = launch();
		long id = rowId(main, 1);
		row(main, 1).findViewById(R.id.alarm_entry).performClick();

		// Done tasks sort to the bottom, so the checked row reappears at position 5 of 6, struck
		// through with its date hidden, and its alarm is turned off.
		row(main, 1).findViewById(R.id.checkBox1).performClick();
		assertEquals("1", column(id, "completed"));
		assertEquals("OFF", column(id, "alarm"));
		assertEquals(0, scheduled().size());
		View done = row(main, 5);
		assertEquals(id, rowId(main, 5));
		TextView text = (TextView) done.findViewById(R.id.data_entry);
		assertTrue((text.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
		assertEquals(View.GONE, done.findViewById(R.id.date_entry).getVisibility());

		// Unchecking puts it back at position 1 and removes the strike-through.
		done.findViewById(R.id.checkBox1).performClick();
		assertEquals("0", column(id, "completed"));
		assertEquals(id, rowId(main, 1));
		assertEquals(0, ((TextView) row(main, 1).findViewById(R.id.data_entry)).getPaintFlags()
				& Paint.STRIKE_THRU_TEXT_FLAG);
	}

	@Test
	public void changingARowsDateStoresItAndTurnsItsAlarmOff() {
		Main main = launch();
		long id = rowId(main, 2);
		row(main, 2).findViewById(R.id.alarm_entry).performClick();
		// Row 2 has an alarm before its date changes.
		assertEquals(1, scheduled().size());
		// A cancelled pick for a new task leaves the next pick to the row.
		main.findViewById(R.id.addTodo_date_entry).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_Custom_cancel).performClick();

		// Picking a new date for the row stores it as milliseconds and turns off and cancels the
		// alarm.
		row(main, 2).findViewById(R.id.date_entry).performClick();
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_YEAR, 1);
		tomorrow.set(Calendar.HOUR_OF_DAY, 9);
		tomorrow.set(Calendar.MINUTE, 30);
		tomorrow.set(Calendar.SECOND, 0);
		tomorrow.set(Calendar.MILLISECOND, 0);
		pickInDialog(tomorrow);
		assertEquals(String.valueOf(tomorrow.getTimeInMillis()), column(id, "date"));
		assertEquals("OFF", column(id, "alarm"));
		assertEquals(0, scheduled().size());
	}

	@Test
	public void categoriesFilterTheListAndTakeNewTasks() {
		Main main = launch();
		ListView drawer = (ListView) main.findViewById(R.id.left_drawer);
		// The drawer holds a header and six categories, and the header at position 0 is disabled.
		assertEquals(7, drawer.getAdapter().getCount());
		assertFalse(drawer.getAdapter().isEnabled(0));
		View header = drawer.getAdapter().getView(0, null, drawer);
		assertEquals("Categories", text(header, R.id.menurow_title));
		View all = drawer.getAdapter().getView(1, null, drawer);
		assertEquals("ALL Tasks", text(all, R.id.menurow_title));
		assertEquals("6", text(all, R.id.menurow_counter));
		assertNotNull(((android.widget.ImageView) all.findViewById(R.id.menurow_icon)).getDrawable());

		// Position 3 is Work. The title changes, none of the samples are listed, and a task added
		// now is filed under "Work".
		drawer.getOnItemClickListener().onItemClick(drawer, null, 3, 3);
		ShadowLooper.idleMainLooper();
		assertEquals("WORK checklist ", main.getActionBar().getTitle().toString());
		ListView list = (ListView) main.findViewById(R.id.list_view);
		assertEquals(0, list.getAdapter().getCount());
		addTask(main, "Report");
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Work", rows("category").get(rows("data").indexOf("Report")));

		// After the Work task is checked and the menu is prepared again, Work's counter reads 0,
		// while ALL Tasks still reads 6 with seven tasks stored, one of them done.
		row(main, 0).findViewById(R.id.checkBox1).performClick();
		main.onPrepareOptionsMenu(null);
		assertEquals("0", text(drawer.getAdapter().getView(3, null, drawer), R.id.menurow_counter));
		assertEquals("6", text(drawer.getAdapter().getView(1, null, drawer), R.id.menurow_counter));

		// Back on ALL Tasks, all seven tasks are listed.
		drawer.getOnItemClickListener().onItemClick(drawer, null, 1, 1);
		ShadowLooper.idleMainLooper();
		assertEquals(7, list.getAdapter().getCount());
	}

	@Test
	public void deleteCompletedRemovesOnlyDoneTasks() {
		Main main = launch();
		long id = rowId(main, 0);
		// The first click marks the top task done and sends it to the bottom, so the second click
		// lands on the next task and marks that one done too. The alarm tap then goes to the new
		// top row, which is not done.
		row(main, 0).findViewById(R.id.checkBox1).performClick();
		row(main, 0).findViewById(R.id.checkBox1).performClick();
		row(main, 0).findViewById(R.id.alarm_entry).performClick();
		main.onOptionsItemSelected(new RoboMenuItem(R.id.deleteCompleted));
		ShadowLooper.idleMainLooper();
		// The two done tasks are removed, four undone ones remain, and the undone row's alarm
		// stays scheduled.
		assertEquals(1, scheduled().size());
		assertEquals(4, rows("data").size());
		assertFalse(rows("completed").contains("1"));
		assertEquals(null, column(id, "data"));
		assertEquals("Deleted Completed Tasks!", ShadowToast.getTextOfLatestToast());
		assertEquals(4, ((ListView) main.findViewById(R.id.list_view)).getAdapter().getCount());
	}
}
