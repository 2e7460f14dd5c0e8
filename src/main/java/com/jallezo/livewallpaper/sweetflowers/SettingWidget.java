/*
 * Builds the home-screen widget's view so that tapping its button opens the Settings activity,
 * then pushes that one view to every widget id in the update.
 */
package com.jallezo.livewallpaper.sweetflowers;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

public class SettingWidget extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget);
        // Only the first id is read, so the array must be non-empty; every id still receives this
        // same view and click intent below.
        int widgetId = appWidgetIds[0];
        // Create an Intent to launch Settings
        Intent intent = new Intent(context, Settings.class);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        // Passing the widget id as the request code keeps pending intents for different widget ids
        // distinct.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, widgetId, intent, 0);
        views.setOnClickPendingIntent(R.id.imageButton, pendingIntent);
        // Tell the AppWidgetManager to perform an update on the current apps widget
        appWidgetManager.updateAppWidget(appWidgetIds, views);
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }


}
