/*
 * Collects column names, content URIs and intent extras for the Android calendar provider,
 * choosing the ones that match the running platform level. The static block fixes the calendar
 * display-name and visibility columns when the class loads. getEventsUri and getCalendarsUri pick
 * the provider authority on each call. The intent helpers probe the package manager to find a
 * calendar app that can edit or add events.
 */
package com.dordador.sales.goals.full.providers.extended.calendar;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import java.util.List;

public class CalendarConsts {

	public static final String EVENT_FLD_ID = "_id";
	public static final String EVENT_FLD_CALENDAR_ID = "calendar_id";
	public static final String EVENT_FLD_DATE_FROM = "dtstart";
	public static final String EVENT_FLD_DATE_TO = "dtend";
	public static final String EVENT_FLD_ALL_DAY = "allDay";
	public static final String EVENT_FLD_TITLE = "title";
	public static final String EVENT_FLD_DESCRIPTION = "description";
	public static final String EVENT_FLD_TIMEZONE = "eventTimezone";

	public static final String CALENDAR_FLD_DISPLAY_NAME2 = "calendar_displayName";
	public static final String CALENDAR_FLD_ID = "_id";
	public static final String CALENDAR_FLD_HIDDEN = "hidden";
	/**
	 * Set by the static block below, not at declaration, because the column name depends on the
	 * SDK level.
	 */
	public static String CALENDAR_FLD_DISPLAY_NAME;
	public static String CALENDAR_FLD_SELECTED;
	public static String SELECTED_AND_NOT_HIDDEN;
	
	public static final String EDIT_EVENT_PACKAGE_16_21 = "com.android.calendar";
	public static final String EDIT_EVENT_PACKAGE_HTC = "com.htc.calendar";
	public static final String EDIT_EVENT_PACKAGE_22 = "com.google.android.calendar";
	public static final String EDIT_EVENT_ACTIVITY_NAME = "EditEvent"; 

	public static final Uri CALENDARS_URI_16_21 = Uri.parse("content://calendar/calendars");
	public static final Uri CALENDARS_URI_22 = Uri.parse("content://com.android.calendar/calendars");
	public static final Uri EVENTS_URI_16_21 = Uri.parse("content://calendar/events");
	public static final Uri EVENTS_URI_22 = Uri.parse("content://com.android.calendar/events");

	public static final String EVENT_BEGIN_TIME = "beginTime";
	public static final String EVENT_END_TIME = "endTime";
		
	public static final String EVENT_TABLE = "Events";
	
	static {
		// Ice Cream Sandwich (API 14) and later use the calendar_displayName and visible columns,
		// and older releases use displayName and selected. SELECTED_AND_NOT_HIDDEN is built
		// afterwards so it uses whichever visibility column was chosen.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			CALENDAR_FLD_DISPLAY_NAME = CALENDAR_FLD_DISPLAY_NAME2;
			CALENDAR_FLD_SELECTED = "visible";
		} else {
			CALENDAR_FLD_DISPLAY_NAME = "displayName";
			CALENDAR_FLD_SELECTED = "selected";
		}
		SELECTED_AND_NOT_HIDDEN = CALENDAR_FLD_SELECTED + "=1";
	}
	
	protected static boolean isPackageAvailable(Context context, String name) {
		boolean result;
		try {
			// Only the exception matters here; the returned package info is discarded.
			context.getPackageManager().getPackageInfo(name, 0);
			result = true;
		} catch (PackageManager.NameNotFoundException e) {
			result = false;
		}
		return (result);
	}

	public static boolean isIntentAvailable(Context context, Intent intent) {
		final PackageManager packageManager = context.getPackageManager();
		// MATCH_DEFAULT_ONLY keeps only activities that accept the default category, which is what
		// startActivity resolves an implicit intent to.
		List<ResolveInfo> list =
		        packageManager.queryIntentActivities(intent,
		        									 PackageManager.MATCH_DEFAULT_ONLY);
		return (list.size() > 0);
	}

	public static String getEventsPackageName(Context context) {
		// Preference order is com.android.calendar, then com.google.android.calendar; the HTC
		// package is returned without checking that it is installed.
		return (isPackageAvailable(context, EDIT_EVENT_PACKAGE_16_21) ?
					EDIT_EVENT_PACKAGE_16_21 :
					isPackageAvailable(context, EDIT_EVENT_PACKAGE_22) ?
						EDIT_EVENT_PACKAGE_22 :
						EDIT_EVENT_PACKAGE_HTC);
	}

	public static Uri getEventsUri() {
		// Froyo (API 8) and later use the com.android.calendar authority; earlier releases use the
		// bare calendar authority.
		return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO ?
				EVENTS_URI_22 :
				EVENTS_URI_16_21);
	}

	public static Uri getCalendarsUri() {
		Log.v("goals", "" + Build.VERSION.SDK_INT);
		return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO ?
					CALENDARS_URI_22 :
					CALENDARS_URI_16_21);
	}

	public static Intent eventEditIntent(long eventId, long startDate, long endDate) {
		final Intent intent = new Intent(Intent.ACTION_EDIT, 
										 ContentUris.withAppendedId(getEventsUri(), eventId));
		intent.putExtra(EVENT_BEGIN_TIME, startDate);
		intent.putExtra(EVENT_END_TIME, endDate);
		return (intent);
	}
	
	public static Intent addCalendarEventIntent(Context context) {
		final Intent intent = new Intent(Intent.ACTION_VIEW);
		final String pckgName = getEventsPackageName(context);
		// The package stays fixed while the activity class is tried under three prefixes in turn.
		// The first class that resolves is kept, and if none does, the HTC class name is returned
		// unchecked.
		intent.setClassName(pckgName, EDIT_EVENT_PACKAGE_22 + "." + EDIT_EVENT_ACTIVITY_NAME);
		if (!isIntentAvailable(context, intent)) {
			intent.setClassName(pckgName, "com.android.calendar" + "." + EDIT_EVENT_ACTIVITY_NAME);
			if (!isIntentAvailable(context, intent))
				intent.setClassName(pckgName, "com.htc.calendar" + "." + EDIT_EVENT_ACTIVITY_NAME);
		}
		Log.v("goals", "addCalendarEventIntent(context) = " + intent.toString());
		return (intent);
	}

}
