/*
 * Receives an alarm broadcast for one action and tells the user about it in one of two ways.
 * Without a "popupWindow" extra it posts a sound-and-vibrate status bar notification whose tap
 * opens Dashboard with the action id. With that extra it starts NotificationWindow at once,
 * skipping the notification.
 */
package com.dordador.sales.goals.full;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dordador.sales.goals.full.activities.Dashboard;
import com.dordador.sales.goals.full.activities.forms.NotificationWindow;

public class GoalsBroadcastReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		// Reads from getExtras(), so the intent must carry extras. AlarmHelper puts the id as a long;
		// a missing actionId reads as 0.
		int actionId=(int)intent.getExtras().getLong("actionId");
		// Only the presence of the extra matters; its value is never read.
		if(!intent.hasExtra("popupWindow"))
		{
	    	String ns = Context.NOTIFICATION_SERVICE;
	    	NotificationManager notificationManager = (NotificationManager) context.getSystemService(ns);
	    	CharSequence tickerText = context.getResources().getString(R.string.app_name);
	    	CharSequence contentTitle = tickerText;
	    	// The action name becomes the notification text, under the app name as title and
	    	// ticker.
	    	CharSequence contentText = intent.getExtras().getString("actionName");
	    	Notification notification = new Notification(R.drawable.goals_logo_icon_32, tickerText,
					System.currentTimeMillis());
			notification.defaults = Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND;
	    	// One request code per action, so each notification keeps its own tap.
	    	int requestId = actionId;
	    	Intent notificationIntent = new Intent(context, Dashboard.class);
	    	notificationIntent.putExtra("actionId", actionId);
	    	// A new task flag is needed because the activity is launched from outside any
	    	// activity.
	    	notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    	PendingIntent contentIntent = PendingIntent.getActivity(context, requestId,
	    			           notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	    	notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);
	    	// Using the action id as the notification id means a second alarm for the same action
	    	// replaces the first notification instead of adding another.
	    	notificationManager.notify(actionId, notification);
		}
		else
		{
	    	Intent windowIntent = new Intent(context, NotificationWindow.class);
	    	windowIntent.putExtra("actionId", actionId);
	    	// The receiver's context is not an activity, so starting one from it requires
	    	// FLAG_ACTIVITY_NEW_TASK.
	    	windowIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    	context.startActivity(windowIntent);	
		}
	}
}
