/*
 * Wraps the Android calendar provider: it reads the visible calendars, checks whether a calendar
 * or event exists, loads an event into a CalendarEvent, and inserts, updates and deletes events.
 * Every query goes through the URIs and column names that CalendarConsts picks for the platform
 * level. Each method that opens a cursor also closes it, except getCalendars, whose caller must
 * close the result. Insert and update can afterwards open the edit screen for the event, which
 * needs the context to be an Activity.
 */
package com.dordador.sales.goals.full.providers.extended.calendar;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.dordador.sales.goals.full.R;
import com.dordador.sales.goals.full.utils.Utils;

public class CalendarHelper {

	/**
	 * Any exception from the provider is logged and turned into a null result, which
	 * CalendarEventProvider treats as calendars being unavailable. Column 0 of the result is the
	 * calendar id.
	 */
	public static Cursor getCalendars(Context context) {
		Cursor result = null;
		try {
			result = context.getContentResolver().query(
							CalendarConsts.getCalendarsUri(),
				            new String[] {
				            		CalendarConsts.CALENDAR_FLD_ID, 
				            		CalendarConsts.CALENDAR_FLD_DISPLAY_NAME},
				            CalendarConsts.SELECTED_AND_NOT_HIDDEN,
				            null, null);
		} catch (Exception e) {
			Log.v("goals", "Error accessing calendars!", e);
		}
		return (result);
	}

	public static boolean isCalendarAvailable(Context context, long calendarId) {
		// True only when the calendar exists and also passes the selected-and-not-hidden filter.
		Cursor calendars = context.getContentResolver().query(
									CalendarConsts.getCalendarsUri(),
						            new String[] { CalendarConsts.CALENDAR_FLD_ID }, 
						            CalendarConsts.SELECTED_AND_NOT_HIDDEN + " and " +
						            CalendarConsts.CALENDAR_FLD_ID + "=" + calendarId,
						            null, null);			 
		calendars.moveToFirst();
		boolean result = !calendars.isAfterLast();
		calendars.close();
		return (result);
	}
	
	public static CalendarInfo getCalendarInfo(Context context, CalendarEvent event) {
		Log.v("goals", "getCalendarInfo(" + event.mId + ")");
		// The events query also returns the owning calendar's visibility column alongside
		// calendar_id. On Eclair MR1 (API 7) and older, the id is written as Events._id to name
		// the events table's column.
		Cursor events = context.getContentResolver().query(
									CalendarConsts.getEventsUri(),
						            new String[] { CalendarConsts.CALENDAR_FLD_SELECTED, CalendarConsts.EVENT_FLD_CALENDAR_ID},
						            (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ECLAIR_MR1 ? "Events." : "") + 
						            CalendarConsts.EVENT_FLD_ID + "=" +
						            event.mId,
						            null, null);			 
		events.moveToFirst();
		CalendarInfo result = new CalendarInfo();
		// There are three outcomes: no row means the event or its calendar is gone; visibility 1
		// means the event is available; otherwise the calendar is inactive and its display name is
		// loaded into mName.
		if (events.isAfterLast())
			result.mStatus = CalendarInfo.CALENDAR_OR_EVENT_DOES_NOT_EXIST;
		else {
			// Column 1 is the calendar id; it is stored even when the calendar is inactive.
			result.mId = events.getLong(1);
			if (events.getInt(0) == 1)
				result.mStatus = CalendarInfo.EVENT_AVAILABLE;
			else {
				result.mStatus = CalendarInfo.CALENDAR_NOT_ACTIVE;
				Cursor calendars = context.getContentResolver().query(
						CalendarConsts.getCalendarsUri(),
			            new String[] { CalendarConsts.CALENDAR_FLD_DISPLAY_NAME }, 
			            CalendarConsts.CALENDAR_FLD_ID + "=" + events.getLong(1),
			            null, null);
				calendars.moveToFirst();
				result.mName = calendars.getString(0);
				calendars.close();
			}
		}	
		events.close();
		return (result);
	}
	
	/**
	 * Returns -1 when the query gives no cursor or no visible calendar; otherwise returns the id
	 * of the first row in provider order.
	 */
	public static long firstAvailableCalendar(Context context) {
		Cursor calendars = context.getContentResolver().query(
						CalendarConsts.getCalendarsUri(),
			            new String[] {
			            		CalendarConsts.CALENDAR_FLD_ID, 
			            		CalendarConsts.CALENDAR_FLD_DISPLAY_NAME},
			            CalendarConsts.SELECTED_AND_NOT_HIDDEN,
			            null, null);			 
		long result;
		if (calendars == null)
			result = -1;
		else {
			calendars.moveToFirst();
			if (calendars.isAfterLast())
				result = -1;
			else
				result = calendars.getLong(0);
			calendars.close();
		}
		return (result);
	}

	public static String getCalendarName(Context context, long id) {
		Log.v("goals", "getCalendarName(" + id + ")");
		Cursor calendars = context.getContentResolver().query(
										CalendarConsts.getCalendarsUri(),
						            new String[] { CalendarConsts.CALENDAR_FLD_DISPLAY_NAME }, 
						            CalendarConsts.CALENDAR_FLD_ID + "=" + id,
						            null, null);			 
		calendars.moveToFirst();
		// The result is null when no calendar has that id.
		String result = calendars.isAfterLast() ? null : calendars.getString(0);
		Log.v("goals", "getCalendarName(" + id + ") -> " + result);
		calendars.close();
		return (result);
	}
	
	public static CalendarEvent getCalendarEvent(Context context, long eventId) {
		CalendarEvent result = null;
		Cursor cursor = context.getContentResolver().query(
										CalendarConsts.getEventsUri(), 
										new String[] {
											CalendarConsts.EVENT_FLD_CALENDAR_ID,
											CalendarConsts.EVENT_FLD_TITLE, 
											CalendarConsts.EVENT_FLD_DESCRIPTION,
											CalendarConsts.EVENT_FLD_DATE_FROM,
											CalendarConsts.EVENT_FLD_DATE_TO
										},
										(Build.VERSION.SDK_INT <= Build.VERSION_CODES.ECLAIR_MR1 ? "Events." : "") + 
										CalendarConsts.EVENT_FLD_ID + "=" + eventId,
										null, null);
		Utils.printRecords(cursor);
		// Column order follows the projection above: 0 calendar id, 1 title, 2 description, 3
		// start, 4 end.
		cursor.moveToFirst();
		if (!cursor.isAfterLast()) {
			Day day = new Day(cursor.getLong(3), cursor.getLong(4));
			result = new CalendarEvent(
							eventId, 
							cursor.getLong(0),
							day, 
							cursor.getString(1), cursor.getString(2));
		}
		cursor.close();
		return (result);
	}

	public static void insertEvent(Context context, CalendarEvent event, boolean showCalendar) {
		// event.mDay must be set. The id is left out so the provider assigns it, and the new id is
		// read from the returned URI's last segment; a provider that refuses returns no URI.
		Log.v("goals", "insertEvent(id = " + event.mId + ", day = " + event.mDay.toString() + ")");
		Uri uri = CalendarConsts.getEventsUri();
		ContentValues values = new ContentValues();
		event.putInto(values, false);
		Uri createdEvent = context.getContentResolver().insert(uri, values);
		long id = createdEvent == null ? -1 : Long.valueOf(createdEvent.getLastPathSegment());
		if (id == -1)
			Toast.makeText(context, R.string.error_adding_calendar_event, Toast.LENGTH_LONG).show();
		else {
			// Storing the new id makes the event active and lets showCalendarEvent build its URI.
			event.mId = id;
			if (showCalendar)
				showCalendarEvent(context, event);
		}
	}

	public static boolean eventExists(Context context, long id) {
		Log.v("goals", "eventExists(id = " + id + ")");
		// Queries the event's own URI, so the result is true exactly when the provider returns a
		// row for that id.
		Uri uri = ContentUris.withAppendedId(CalendarConsts.getEventsUri(), id);
		Cursor events = context.getContentResolver().query(uri,
											new String[] {CalendarConsts.EVENT_FLD_ID}, null, null, null);
		events.moveToFirst();
		boolean result = !events.isAfterLast();
		events.close();
		return (result);
	}

	public static void updateEvent(Context context, CalendarEvent event, boolean showCalendar) {
		Log.v("goals", "updateEvent(id = " + event.mId + ", day = " + event.mDay.toString() + ")");
		// The id travels in the URI, so putInto leaves _id out of the values; event.mId and
		// event.mDay must both be set.
		Uri uri = ContentUris.withAppendedId(CalendarConsts.getEventsUri(), event.mId);
		ContentValues values = new ContentValues();
		event.putInto(values, false);
		context.getContentResolver().update(uri, values, null, null);
		if (showCalendar)
			showCalendarEvent(context, event);
	}

	public static void deleteEvent(Context context, long eventId) {
		Log.v("goals", "deleteEvent(" + eventId + ")");
		Uri uri = ContentUris.withAppendedId(CalendarConsts.getEventsUri(), eventId);
		context.getContentResolver().delete(uri, null, null);
	}

	public static void deleteAllEvents(Context context) {
		Log.v("goals", "deleteAllEvents()");
		// Deletes every row the events URI returns, with no selection, using one delete call per
		// event.
		Cursor events = context.getContentResolver().query(
								CalendarConsts.getEventsUri(),
								new String[] {
						            		CalendarConsts.EVENT_FLD_ID 
										},
						            	null, null, null);			 
		events.moveToFirst();
		while (!events.isAfterLast()) {
			deleteEvent(context, events.getLong(0));
			events.moveToNext();
		}
		events.close();
	}
	
	/**
	 * context must be an Activity, or the cast fails with ClassCastException. The begin and end
	 * extras pass the event's time span to the editor.
	 */
	public static void showCalendarEvent(Context context, CalendarEvent event) {
		Log.v("goals", "showCalendarEvent(" + event.mId + ")");
		Uri uri = ContentUris.withAppendedId(CalendarConsts.getEventsUri(), event.mId);
		Intent intent = new Intent(Intent.ACTION_EDIT);
		intent.putExtra(CalendarConsts.EVENT_BEGIN_TIME, event.mDay.mFrom.getTime());
		intent.putExtra(CalendarConsts.EVENT_END_TIME, event.mDay.mTo.getTime());
		intent.setData(uri);
		((Activity)context).startActivity(intent);
	}

}
