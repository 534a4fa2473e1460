/*
 * Prints what a first-run launch of Main shows, rather than asserting anything: the action bar
 * title, each drawer entry and each task row. Drawer headers are printed without a counter. Each
 * task row is built by the list adapter and printed with its text, date, alarm and the priority
 * column of the cursor at that position.
 */
package com.alvizo.klicktodoX;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: Robolectric plays the host and launches Main as a first run, then this prints what
 * the screen shows. Run it with: mvn -q test -Dtest=StartMain
 */
@RunWith(RobolectricTestRunner.class)
public class StartMain {

	@Test
	public void start() {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		// Runs work posted to the main looper during setup, so the lists are filled before they
		// are read.
		ShadowLooper.idleMainLooper();
		System.out.println("Title: " + main.getActionBar().getTitle());
		ListView drawer = (ListView) main.findViewById(R.id.left_drawer);
		System.out.println("Drawer:");
		for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
			NsMenuItemModel item = (NsMenuItemModel) drawer.getAdapter().getItem(i);
			System.out.println("  " + item.title + (item.isHeader ? "" : " (" + item.counter + ")"));
		}
		ListView list = (ListView) main.findViewById(R.id.list_view);
		System.out.println("Tasks:");
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Passing null as the recycled view makes the adapter build a new row for each
			// position.
			android.view.View row = list.getAdapter().getView(i, null, list);
			// Newlines in the task text become " / ", so each task prints on one line.
			System.out.println("  " + text(row, R.id.data_entry).replace("\n", " / ")
					+ " | " + text(row, R.id.date_entry) + " | alarm " + text(row, R.id.alarm_entry)
					+ " | priority " + ((android.database.Cursor) list.getAdapter().getItem(i)).getInt(
							((android.database.Cursor) list.getAdapter().getItem(i)).getColumnIndex("priority")));
		}
	}

	/**
	 * Expects the row to hold a TextView with the given id.
	 */
	private static String text(android.view.View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
