/*
 * Schedules and cancels wake-up alarms that pass an action's id and name to
 * GoalsBroadcastReceiver. getAlarmIntent builds the broadcast PendingIntent used by both setAlarm
 * and removeAlarm, so a cancel finds the alarm set for the same action id.
 */
package com.dordador.sales.goals.full.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.dordador.sales.goals.full.Consts;
import com.dordador.sales.goals.full.GoalsBroadcastReceiver;
import com.dordador.sales.goals.full.types.ECLDate;
import com.dordador.sales.goals.full.types.ECLTime;

import java.util.Calendar;

public class AlarmHelper {

    public static PendingIntent getAlarmIntent(Context context, long actionId, String actionName, boolean standardNotification) {
        Intent intent = new Intent(context, GoalsBroadcastReceiver.class);
        // Appending the action id to the data URI keeps each action's intent distinct, because
        // PendingIntent and AlarmManager matching ignores extras. For example, ids 5 and 6 give
        // two separate alarms.
        Uri data = ContentUris.withAppendedId(Consts.NOTIFICATION_URI, actionId);
        intent.setData(data);
        intent.putExtra("actionId", actionId);
        intent.putExtra("actionName", actionName);
        if (! standardNotification) {
            intent.putExtra("popupWindow", true);
        }
        // FLAG_CANCEL_CURRENT replaces any matching PendingIntent, so its extras come from the
        // current arguments.
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        return alarmIntent;
    }



    public static void setAlarm(Context context, long actionId, String actionName, ECLDate actionDate, ECLTime actionTime,
                                boolean standardNotification) {

        // Initialize calendar
        Calendar cal = Calendar.getInstance();

        // Set it according to action time
        cal.set(actionDate.getYear(), actionDate.getMonth(), actionDate.getDay(), actionTime.getHour(), actionTime.getMinute());
        long timeInMillis = cal.getTimeInMillis();

        // Obtain services
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // Get intent
        PendingIntent alarmIntent = getAlarmIntent(context, actionId, actionName, standardNotification);

        Log.v("goals", "setAlarm - " +  alarmIntent.toString());
        // Set the alarm
        am.set(AlarmManager.RTC_WAKEUP, timeInMillis, alarmIntent);

    }

    public static void removeAlarm(Context context, long actionId, String actionName, int alarmType) {

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // Get intent (alarm type 1 is the standard notification)
        PendingIntent alarmIntent = getAlarmIntent(context, actionId, actionName, (alarmType == 1));

        am.cancel(alarmIntent);
    }



}
