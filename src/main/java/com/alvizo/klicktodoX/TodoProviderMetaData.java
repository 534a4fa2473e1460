package com.alvizo.klicktodoX;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Names the authority, database and column constants shared by the provider and its clients.
 */
public class TodoProviderMetaData {

	// The private constructor is to make the class non-instantiable.
	private TodoProviderMetaData() {
	}

	// Declare the constants for accessing the todo provider.
	public static final String AUTHORITY = "com.alvizo.klicktodoX.TodoProvider";
	/**
	 * Raising this is what makes the database helper run its upgrade path.
	 */
	public static final int DATABASE_VERSION = 2;
	public static final String TODO_TABLE_NAME = "tasks";
	public static final String DATABASE_NAME = "klicktodoX.db";

	/*
	 * This class defines names for the data columns returned by the provider.
	 */

	public static final class TodoTableMetaData implements BaseColumns {
		private TodoTableMetaData() {
		}

		// holds the table name.
		public static final String TABLE_NAME = "tasks";

		public static final String TODO_DATA = "data";

		public static final String TODO_CATEGORY = "category";

		public static final String TODO_PRIORITY = "priority";

		public static final String TODO_COMPLETED = "completed";

		public static final String TODO_DATE = "date";

		public static final String TODO_TIME = "time";

		public static final String TODO_ALARM = "alarm";

		// The content URI of the tasks table.
		public static final Uri CONTENT_URI = Uri.parse("content://"
				+ AUTHORITY + "/" + TABLE_NAME);

		// The MIME type for a directory of tasks.
		public static final String CONTENT_TYPE = "com.android.cursor.dir/com.alvizo.klicktodoX";

		// The MIME type for a single task.
		public static final String CONTENT_ITEM_TYPE = "com.android.cursor.item/com.alvizo.klicktodoX";

		// The default sort order.
		public static final String DEFAULT_SORT_ORDER = "date ASC";
	}

}
