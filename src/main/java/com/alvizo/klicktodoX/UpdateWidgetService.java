package com.alvizo.klicktodoX;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.alvizo.klicktodoX.TodoProviderMetaData.TodoTableMetaData;

import java.util.Calendar;

public class UpdateWidgetService extends Service {

	/**
	 * Lives only for one onStart call and is closed at its end.
	 */
	private Cursor cursor = null;

	private Uri todoURI = TodoTableMetaData.CONTENT_URI;

	/**
	 * Started, not bound, so binding returns null.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onStart(final Intent intent, int startId) {

		// Retrieve all of the widget ids: these are the widgets we need to update
	    AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());
	    ComponentName thisWidget = new ComponentName(getApplicationContext(),
				 TodoWidgetProvider.class);
	    int[] allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
	    cursor = getContentResolver().query(todoURI, null, null, null, TodoConstants.SORT_ORDER);
	    
	    // Every widget gets the same content; the cursor is rescanned from position 0 for each
	    // one.
	    for(int widget_id : allWidgetIds)
	    {
	    	 
	    	// RemoteViews
			RemoteViews rv = new RemoteViews(getApplicationContext()
					.getPackageName(), R.layout.todo_widget_layout);
			// Remove all elements
			rv.removeAllViews(R.id.widget_container);
			
			int completed = 0;
			
			int len = cursor.getCount();
			String dbTodo;
			String date;
			int priority;
			int i = 0;
			int iterCount = 0;
			if (len > 0) // The cursor has tasks.
			{
				// The loop walks all rows even after the limit but adds nothing more; with 15 rows
				// of which 12 are pending, the first 10 pending ones in sort order appear.
				for(i=0;i<len;i++)
				{
					// At most 10 pending tasks are shown.
					if (cursor.moveToPosition(i) && iterCount <10) {
						 completed = cursor
								.getInt(cursor
										.getColumnIndex(TodoTableMetaData.TODO_COMPLETED));
						if(completed == TodoConstants.TASK_NOT_DONE)
						{
							iterCount++;
							
							RemoteViews itemView = new RemoteViews(
									getApplicationContext().getPackageName(), R.layout.todo_widget_list_layout);
							
							dbTodo = cursor.getString(cursor
									.getColumnIndex(TodoTableMetaData.TODO_DATA));
							date = cursor.getString(cursor
									.getColumnIndex(TodoTableMetaData.TODO_DATE));
							priority = cursor.getInt(cursor
									.getColumnIndex(TodoTableMetaData.TODO_PRIORITY));
							
							// The strip's text is a single space, so only its background color
							// shows; other priority values keep the layout's default.
							if (priority == TodoConstants.PRIORITY_LOW)
							{
								itemView.setTextViewText(
										R.id.double_pipe_entry, " ");
								itemView.setInt(
										R.id.double_pipe_entry, "setBackgroundColor", Color.GREEN);
								itemView.setTextColor(
										R.id.double_pipe_entry, Color.YELLOW);
							}
							if (priority == TodoConstants.PRIORITY_MEDIUM)
							{
								itemView.setTextViewText(
										R.id.double_pipe_entry, " ");
								itemView.setInt(
										R.id.double_pipe_entry, "setBackgroundColor",
										Color.YELLOW);
								itemView.setTextColor(
										R.id.double_pipe_entry, 0xffffa500);
							}
							if (priority == TodoConstants.PRIORITY_HIGH)
							{
								itemView.setInt(
										R.id.double_pipe_entry, "setBackgroundColor", Color.RED);
								itemView.setTextViewText(
										R.id.double_pipe_entry, " ");
								itemView.setTextColor(
										R.id.double_pipe_entry, Color.RED);
							}
							
							itemView.setTextViewText(R.id.data_entry, dbTodo);
							
							Calendar dbTaskCal1;
							dbTaskCal1 = Calendar.getInstance();
							// Converts the text epoch-millis date so createFuzzyTime can build the
							// compact due label.
							dbTaskCal1.setTimeInMillis(Long.parseLong(date));
							
							String newFuzzyString = Utils.createFuzzyTime(dbTaskCal1);
							
							itemView.setTextViewText(R.id.date_entry, newFuzzyString);
							
							rv.addView(R.id.widget_container, itemView);
							
							
						}
					 }
				}
				// When no pending task was found, the container holds just one empty list item, so
				// a widget with only completed tasks shows that placeholder.
				if(iterCount == 0)
				{
					RemoteViews itemView = new RemoteViews(getApplicationContext().getPackageName(), R.layout.todo_widget_list_layout);
					rv.removeAllViews(R.id.widget_container);
					rv.addView(R.id.widget_container, itemView);
					
				}
				// Tapping the container opens Main; request code 0 with no flags gives every
				// widget the same pending intent.
				Intent call_activity = new Intent(getApplicationContext(), Main.class);
				PendingIntent pending_call_activity = PendingIntent.getActivity(getApplicationContext(), 0, call_activity, 0);
				rv.setOnClickPendingIntent(R.id.widget_container, pending_call_activity);
				 // Push update for this widget to the home screen
			    appWidgetManager.updateAppWidget(widget_id, rv);
			}
			else
			{
				// An empty task table gets the same placeholder item and click handling as the
				// all-completed case.
				RemoteViews itemView = new RemoteViews(getApplicationContext().getPackageName(), R.layout.todo_widget_list_layout);
				rv.removeAllViews(R.id.widget_container);
				rv.addView(R.id.widget_container, itemView);
				Intent call_activity = new Intent(getApplicationContext(), Main.class);
				PendingIntent pending_call_activity = PendingIntent.getActivity(getApplicationContext(), 0, call_activity, 0);
				rv.setOnClickPendingIntent(R.id.widget_container, pending_call_activity);
				 // Push update for this widget to the home screen
			    appWidgetManager.updateAppWidget(widget_id, rv);
				
			}
	    } // End of for loop
		// Closed only after the loop because every widget reads this cursor; stopSelf then ends
		// the service as no work remains.
		cursor.close();
		stopSelf();
		super.onStart(intent, startId);
	}
	
}
