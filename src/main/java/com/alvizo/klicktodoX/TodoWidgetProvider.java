/*
 * On each update broadcast, passes the widget ids to UpdateWidgetService and starts it; the rows
 * are built there.
 */
package com.alvizo.klicktodoX;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

/**
 * The home-screen widget; UpdateWidgetService builds its rows.
 */
public class TodoWidgetProvider extends AppWidgetProvider {

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		Intent intent = new Intent(context.getApplicationContext(), UpdateWidgetService.class);
		// The service receives exactly the ids this broadcast asked to refresh.
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
		context.startService(intent);
	}
}
