package com.alvizo.klicktodoX;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.alvizo.klicktodoX.TodoProviderMetaData.TodoTableMetaData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TodoProviderTest {

	private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

	private Uri insert(String data, long date, int completed) {
		ContentValues cv = new ContentValues();
		cv.put("data", data);
		cv.put("date", String.valueOf(date));
		cv.put("completed", completed);
		return resolver.insert(TodoTableMetaData.CONTENT_URI, cv);
	}

	@Test
	public void oneRowUrisOnlyTouchTheirRow() {
		Uri late = insert("late", 2000, 0);
		Uri early = insert("early", 1000, 1);
		// The two inserts get ids 1 and 2, and each returned URI is the table URI with that id
		// appended.
		assertEquals(Uri.withAppendedPath(TodoTableMetaData.CONTENT_URI, "2"), early);
		assertEquals(TodoTableMetaData.CONTENT_ITEM_TYPE, resolver.getType(early));
		assertEquals(TodoTableMetaData.CONTENT_TYPE, resolver.getType(TodoTableMetaData.CONTENT_URI));

		// A null sort order still puts "early" (date 1000) ahead of "late" (date 2000), even
		// though "early" was inserted second.
		Cursor all = resolver.query(TodoTableMetaData.CONTENT_URI, null, null, null, null);
		all.moveToFirst();
		assertEquals("early", all.getString(all.getColumnIndex("data")));
		all.close();
		// The row's id and the caller's selection must both hold.
		assertEquals(0, resolver.query(early, null, "completed=?", new String[] { "0" }, null).getCount());
		assertEquals(1, resolver.query(late, null, "completed=?", new String[] { "0" }, null).getCount());

		ContentValues cv = new ContentValues();
		cv.put("alarm", "ON");
		// Worked counts: updating late's URI touches 1 row, the table URI touches both, deleting
		// completed=1 removes early, so early's URI then deletes 0 rows and late's deletes 1.
		assertEquals(1, resolver.update(late, cv, null, null));
		assertEquals(2, resolver.update(TodoTableMetaData.CONTENT_URI, cv, null, null));
		assertEquals(1, resolver.delete(TodoTableMetaData.CONTENT_URI, "completed=1", null));
		assertEquals(0, resolver.delete(early, null, null));
		assertEquals(1, resolver.delete(late, null, null));
	}
}
