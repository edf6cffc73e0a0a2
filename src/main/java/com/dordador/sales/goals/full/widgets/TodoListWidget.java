package com.dordador.sales.goals.full.widgets;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.dordador.sales.goals.full.Consts;
import com.dordador.sales.goals.full.R;
import com.dordador.sales.goals.full.activities.Dashboard;

import java.util.Calendar;
import java.util.Date;

/**
 * Widget that shows todo actions.
 */
public class TodoListWidget extends AppWidgetProvider {

    public static final String EXTRA_DO_NOT_REQUEST_UPDATE = "doNotRequestUpdate";

    /**
     * Holds the intent from the last onReceive call. onUpdate reads it, so onUpdate must only run
     * after onReceive has set it.
     */
    protected Intent mIntent;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Save intent
        mIntent = intent;

        // The custom update action is handled here with null widget ids, since UpdateService
        // updates every instance by component name.
        if ( "android.intent.action.ecx.TODOLISTWIDGET_UPDATE".equals(intent.getAction()) ) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

            // Build the widget update for today
            onUpdate(context, appWidgetManager, null);

        } else {
            // Standard widget broadcasts go to AppWidgetProvider, which calls onUpdate for update
            // requests.
            super.onReceive(context, intent);
        }
    }


    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        Log.v("goals", "Updating...");

        Intent update = new Intent(context, UpdateService.class);

        // Forwards the flag so that a refresh started this way does not schedule another alarm.
        if (mIntent.hasExtra(EXTRA_DO_NOT_REQUEST_UPDATE)) {
            update.putExtra(EXTRA_DO_NOT_REQUEST_UPDATE, true);
        }

        context.startService(update);

    }


    /**
     * Service that builds the widget content and pushes it to the home screen
     */
    public static class UpdateService extends Service {

        /**
         * Column order matters: getTodoList reads index 1 as the row text, and indexes 2 and 3 as
         * drawable resource ids.
         */
        final String[] projection = new String[] {
                "a._id",
                "e.name",
                "du.resourceId16",
                "fi.resourceId16"
        };


        @Override
        public void onStart(Intent intent, int startId) {

            Log.v("goals", "UpdateService.onStart()");

            // Build the widget update for today
            RemoteViews updateViews = buildUpdate(this);

            // Push update for this widget to the home screen
            ComponentName thisWidget = new ComponentName(this, TodoListWidget.class);
            AppWidgetManager manager = AppWidgetManager.getInstance(this);
            // Updating by component name changes every placed instance of this widget at once.
            manager.updateAppWidget(thisWidget, updateViews);

            // Schedule the next update unless told not to; a restart after the process was
            // killed comes with no intent
            if (intent == null || ! intent.hasExtra(EXTRA_DO_NOT_REQUEST_UPDATE)) {
                requestNextUpdate();
            }

            // Stops only for this start id, so a newer start request received in the meantime
            // keeps the service running.
            stopSelf(startId);

        }


        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }


        /**
         * Adds 24 hours to now, then sets hour 0 and minute 1 while keeping seconds and
         * milliseconds. For example, 15:30:20 gives 00:01:20 the next day.
         */
        protected Date getAlarmDate() {

            // Get the alarm date.
            Calendar calendar = Calendar.getInstance();

            // Set it to the beginning of tomorrow
            Date date = new Date();
            date.setTime(date.getTime() + (1000 * 60 * 60 * 24));
            calendar.setTime(date);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 1);
            return(calendar.getTime());
        }


        protected void requestNextUpdate() {

            // Prepares the intent
            Intent intent = new Intent("android.intent.action.ecx.UPDATE_ALL");
            intent.setClass(this, UpdateService.class);

            // Builds the pending intent
            PendingIntent pendingIntent = PendingIntent.getService(this, 0, intent, 0);

            // Retrieve the alarm date
            Date alarmDate = getAlarmDate();

            // Sets the alarm
            AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

            Log.v("goals", "UpdateService: Requesting update at " + alarmDate.toLocaleString() +
                    " (current date is: " + new Date().toLocaleString() + ")");
            // The alarm intent carries no EXTRA_DO_NOT_REQUEST_UPDATE, so the run it triggers
            // schedules the following day's update.
            alarmManager.set(AlarmManager.RTC_WAKEUP, alarmDate.getTime(), pendingIntent);

        }



        public RemoteViews buildUpdate(Context context) {
            RemoteViews updateViews = new RemoteViews(context.getPackageName(), R.layout.todo_list_widget);

            boolean billboard = false;

            if (billboard) {
                updateViews.setViewVisibility(R.id.widget_billboard_layout, View.VISIBLE);
                updateViews.setViewVisibility(R.id.widget_list_layout, View.GONE);
                assignBillboardIntent(context, updateViews);
            } else {

                // Hides the billboard layout and shows the list layout before the rows are filled.
                updateViews.setViewVisibility(R.id.widget_billboard_layout, View.GONE);
                updateViews.setViewVisibility(R.id.widget_list_layout, View.VISIBLE);

                // Fill in the todo list
                getTodoList(context, updateViews);
            }

            return updateViews;

        }


        protected void assignBillboardIntent(Context context, RemoteViews updateViews) {

            // Build intent
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Set data
            intent.setData(Uri.parse(getResources().getString(R.string.market_link_full)));
            // Build the pending intent
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                    0);

            // Now let's take care of the button itself
            updateViews.setOnClickPendingIntent(R.id.widget_billboard_layout, pendingIntent);

        }


        protected void getTodoList(Context context, RemoteViews updateViews) {

            // Get content resolver
            ContentResolver cr = context.getContentResolver();

            // Query data
            Cursor cursor = cr.query(Consts.TODO_URI,
                    projection,
                    null,
                    null,
                    "fi.sortOrder1 desc,t.deadlineDate asc,e3.name asc,e2.name asc");

            // Position at first item
            cursor.moveToFirst();

            int offset = 1;
            Intent intent = new Intent(this, Dashboard.class);
            intent.putExtra("showTodoList", true);


            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                    0);

            // The widget layout has six action rows
            while (offset <= 6) {

                // let's bind the IDs

                try {

                    // Get all identifiers
                    int IV1 = R.id.class.getField("ImageView1_Act" + offset).getInt(null);
                    int TV = R.id.class.getField("TextView_Act" + offset).getInt(null);
                    int IV2 = R.id.class.getField("ImageView2_Act" + offset).getInt(null);

                    // Assign them to intent
                    updateViews.setOnClickPendingIntent(IV1, pendingIntent);
                    updateViews.setOnClickPendingIntent(TV, pendingIntent);
                    updateViews.setOnClickPendingIntent(IV2, pendingIntent);

                    // Rows beyond the query result are blanked, so a row filled in an earlier
                    // update shows nothing.
                    if (cursor.isAfterLast()) {

                        // Reset all data if they are not available
                        updateViews.setImageViewResource(IV1, R.drawable.empty_16);
                        updateViews.setTextViewText(TV, "");
                        updateViews.setImageViewResource(IV2, R.drawable.empty_16);

                    } else {
                        updateViews.setImageViewResource(IV1, cursor.getInt(2));
                        updateViews.setTextViewText(TV, cursor.getString(1));
                        updateViews.setImageViewResource(IV2, cursor.getInt(3));
                    }

                } catch (Exception e) {

                    // A failed field lookup skips the rest of that row. The loop still advances
                    // the cursor, so later rows stay aligned with their offsets.
                    e.printStackTrace();
                    // Nothing to do
                }


                offset++;
                // Moving past the end leaves the cursor after the last row, so every remaining
                // offset takes the blanking branch.
                cursor.moveToNext();

            }

            cursor.close();

        }


    }
}
