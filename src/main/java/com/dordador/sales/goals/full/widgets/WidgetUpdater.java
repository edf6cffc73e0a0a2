package com.dordador.sales.goals.full.widgets;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Helper class to update the widget
 */
public class WidgetUpdater {


    /**
     * Asks the widget to refresh now through its custom broadcast. The flag below stops this
     * refresh from booking an extra alarm, so only the midnight alarm drives the daily schedule.
     */
    public static void updateWidget(Context context) {

        Log.v("goals", "updateWidget() Sending broadcast to widget ...");

        Intent intent = new Intent("android.intent.action.ecx.TODOLISTWIDGET_UPDATE");

        // Update the widget
        AppWidgetManager wm = AppWidgetManager.getInstance(context);
        // Get the ids of the widget
        int[] ids = wm.getAppWidgetIds(new ComponentName(context, TodoListWidget.class));
        // Add array of ids to the intent
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);

        // Don't let the UpdateService schedule another update
        intent.putExtra(TodoListWidget.EXTRA_DO_NOT_REQUEST_UPDATE, true);

        // Send broadcast
        context.sendBroadcast(intent);

    }

}
