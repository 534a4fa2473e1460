/*
 * Serves one SQLite table through a ContentProvider, using UriMatcher to sort each uri into the
 * whole-table case or the single-row case. query, update and delete share where and whereArgs,
 * which fold a row id into the caller's filter, while insert accepts only the whole-table uri.
 * Each write calls notifyChange, and query registers its cursor on the requested uri, so cursors
 * handed out can be told to reload. DatabaseHelper opens the database and builds the table on
 * first use.
 */
package com.alvizo.klicktodoX;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

import com.alvizo.klicktodoX.TodoProviderMetaData.TodoTableMetaData;

/**
 * Stores the tasks in SQLite and serves them at TodoTableMetaData.CONTENT_URI (all rows) and
 * CONTENT_URI/<id> (one row).
 */
public class TodoProvider extends ContentProvider {

	private static final int TASKS = 1;
	private static final int TASK_ID = 2;
	/**
	 * Unregistered uris match NO_MATCH, which falls into the throwing default branches.
	 */
	private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		sUriMatcher.addURI(TodoProviderMetaData.AUTHORITY, TodoTableMetaData.TABLE_NAME, TASKS);
		// "#" matches only a numeric segment, so a non-numeric id is treated as an unknown uri.
		sUriMatcher.addURI(TodoProviderMetaData.AUTHORITY, TodoTableMetaData.TABLE_NAME + "/#", TASK_ID);
	}

	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, TodoProviderMetaData.DATABASE_NAME, null, TodoProviderMetaData.DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// The tests store due dates in the date column as millisecond strings and alarms as
			// "ON" or "OFF".
			db.execSQL("CREATE TABLE " + TodoProviderMetaData.TODO_TABLE_NAME + " ("
					+ TodoTableMetaData._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ TodoTableMetaData.TODO_DATA + " TEXT,"
					+ TodoTableMetaData.TODO_CATEGORY + " TEXT,"
					+ TodoTableMetaData.TODO_PRIORITY + " INTEGER,"
					+ TodoTableMetaData.TODO_COMPLETED + " INTEGER,"
					+ TodoTableMetaData.TODO_DATE + " TEXT,"
					+ TodoTableMetaData.TODO_TIME + " TEXT,"
					+ TodoTableMetaData.TODO_ALARM + " TEXT);");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Any version change discards every stored task and then recreates the empty table.
			db.execSQL("DROP TABLE IF EXISTS " + TodoProviderMetaData.TODO_TABLE_NAME);
			onCreate(db);
		}
	}

	private DatabaseHelper mOpenHelper;

	@Override
	public boolean onCreate() {
		// Creating the helper does not open the file; that happens on the first
		// getReadableDatabase or getWritableDatabase call.
		mOpenHelper = new DatabaseHelper(getContext());
		return true;
	}

	@Override
	public String getType(Uri uri) {
		switch (sUriMatcher.match(uri)) {
		case TASKS:
			return TodoTableMetaData.CONTENT_TYPE;
		case TASK_ID:
			return TodoTableMetaData.CONTENT_ITEM_TYPE;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	/**
	 * For a one-row uri the id joins the caller's selection as a parameter.
	 */
	private String where(Uri uri, String selection) {
		switch (sUriMatcher.match(uri)) {
		case TASKS:
			return selection;
		case TASK_ID:
			// For CONTENT_URI/7 with the selection "completed=?", this yields "_id=? AND
			// (completed=?)". The parentheses stop an OR in the caller's text from escaping the id
			// test.
			return TodoTableMetaData._ID + "=?"
					+ (TextUtils.isEmpty(selection) ? "" : " AND (" + selection + ")");
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	private String[] whereArgs(Uri uri, String[] selectionArgs) {
		if (sUriMatcher.match(uri) != TASK_ID) {
			return selectionArgs;
		}
		// The id goes first because its placeholder comes first in where; for CONTENT_URI/7 and
		// the args {"1"}, the result is {"7", "1"}.
		int n = selectionArgs == null ? 0 : selectionArgs.length;
		String[] args = new String[n + 1];
		args[0] = uri.getLastPathSegment();
		if (n > 0) {
			System.arraycopy(selectionArgs, 0, args, 1, n);
		}
		return args;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		// A null or empty sort order falls back to DEFAULT_SORT_ORDER.
		String orderBy = TextUtils.isEmpty(sortOrder) ? TodoTableMetaData.DEFAULT_SORT_ORDER : sortOrder;
		Cursor c = mOpenHelper.getReadableDatabase().query(TodoProviderMetaData.TODO_TABLE_NAME,
				projection, where(uri, selection), whereArgs(uri, selectionArgs), null, null, orderBy);
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		if (sUriMatcher.match(uri) != TASKS) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		long rowId = mOpenHelper.getWritableDatabase().insert(TodoProviderMetaData.TODO_TABLE_NAME,
				null, values);
		// SQLiteDatabase.insert returns -1 on failure, which surfaces here as an exception rather
		// than a uri.
		if (rowId < 0) {
			throw new SQLException("Failed to insert row into " + uri);
		}
		Uri rowUri = ContentUris.withAppendedId(TodoTableMetaData.CONTENT_URI, rowId);
		getContext().getContentResolver().notifyChange(rowUri, null);
		return rowUri;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int count = mOpenHelper.getWritableDatabase().update(TodoProviderMetaData.TODO_TABLE_NAME,
				values, where(uri, selection), whereArgs(uri, selectionArgs));
		// Observers are notified even when no row matched.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = mOpenHelper.getWritableDatabase().delete(TodoProviderMetaData.TODO_TABLE_NAME,
				where(uri, selection), whereArgs(uri, selectionArgs));
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}
}
