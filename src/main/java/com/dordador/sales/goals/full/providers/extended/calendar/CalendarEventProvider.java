/*
 * Queries the calendar provider for events in the visible calendars, optionally limited by start
 * date around today. getCursor first collects the ids of selected calendars through
 * CalendarHelper. It then builds a date condition from the past and future flags and day counts
 * given at construction, and returns a cursor ordered by start time with the columns in
 * QUERY_FIELDS. fakeEventLine and FAKE_EVENTS_SQL build a union of literal rows in the same column
 * layout.
 */
package com.dordador.sales.goals.full.providers.extended.calendar;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.dordador.sales.goals.full.types.ECLDate;

import java.util.Calendar;
import java.util.Date;

// Dostarcza wydarzenia z widocznych kalendarzy w zadanym zakresie dni
public class CalendarEventProvider {

	protected Context mContext;
	protected boolean mShowAllPastEvents;
	protected int mPastEventsDays;
	protected boolean mShowAllFutureEvents;
	protected int mFutureEventsDays;
	
	/**
	 * Column positions in the returned cursor; they follow the order of QUERY_FIELDS and must
	 * change with it.
	 */
	public static final int ID_FLD_IDX = 0; 
	public static final int TITLE_FLD_IDX = 1; 
	public static final int DATE_FROM_FLD_IDX = 2; 
	public static final int DATE_TO_FLD_IDX = 3;
	public static final int DESCR_FLD_IDX = 4;
	
	public static final int MILISECONDS_PER_MINUTE = 60 * 1000;  	
	/**
	 * Evaluated once when the class loads, so its times are relative to that moment, not to when
	 * the string is used.
	 */
	public static final String FAKE_EVENTS_SQL = 
							"(" + 
								fakeEventLine(1, "dzisiaj - 15 min.", 0, 15, "tytu\u00b3") + 
								" union all " +
								fakeEventLine(2, "wczoraj - 30 min.", -1, 30, "tytu\u00b3") + 
								" union all " +
								fakeEventLine(2, "przedwczoraj - 45 min.", -2, 45, "tytu\u00b3") +
								" union all " +
								fakeEventLine(2, "jutro - 1 godz.", 1, 60, "tytu\u00b3") +
								" union all " +
								fakeEventLine(2, "pojutrze - 2 godz..", 2, 120, "tytu\u00b3") +
								" union all " +
								fakeEventLine(2, "za 30 dni - 7 godz..", 30, 420, "tytu\u00b3") +
							")";
	
	public static final String[] QUERY_FIELDS = 
								new String[] {
									CalendarConsts.EVENT_FLD_ID,
									CalendarConsts.EVENT_FLD_TITLE,
									CalendarConsts.EVENT_FLD_DATE_FROM,
									CalendarConsts.EVENT_FLD_DATE_TO,
									CalendarConsts.EVENT_FLD_DESCRIPTION
								};

	public CalendarEventProvider(Context context) {
		mContext = context;
	}
	
	public CalendarEventProvider(Context context,
								 boolean showEventsFromPast,
								 int pastDays,
								 boolean showEventsInFuture,
								 int futureDays) {
		mContext = context;
		mShowAllPastEvents = showEventsFromPast;
		mPastEventsDays = pastDays;
		mShowAllFutureEvents = showEventsInFuture;
		mFutureEventsDays = futureDays;
	}

	public Cursor getCursor() {
		// A null calendars cursor means the provider could not be queried, and getCursor then
		// returns null. An empty cursor only leaves out the calendar filter.
		boolean calendarsUnavailable = false;
		String calendarWhere = "";
		Cursor calendars = CalendarHelper.getCalendars(mContext);
		if (calendars != null) {
			calendars.moveToFirst();
			while (!calendars.isAfterLast()) {
				if (calendarWhere.length() > 0) calendarWhere += ",";
				calendarWhere += calendars.getString(0);
				calendars.moveToNext();
			}
			calendars.close();
			if (calendarWhere.length() > 0)
				calendarWhere = CalendarConsts.EVENT_FLD_CALENDAR_ID + " in (" + calendarWhere + ")";
		}
		else
			calendarsUnavailable = true;
		String dateWhere = "";
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		// Only hour and minute are reset, so fromDate keeps the current second and millisecond,
		// and toDate is 23:59 at that same second.
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		final long fromDate = calendar.getTimeInMillis();
		calendar.set(Calendar.HOUR_OF_DAY, 23);
		calendar.set(Calendar.MINUTE, 59);
		final long toDate = calendar.getTimeInMillis();
		// Example with both flags false, 7 past days and 3 future days: ((dtstart>=fromDate-7d and
		// dtstart<=toDate) or (dtstart<=toDate+3d and dtstart>=fromDate)), which runs from a week
		// ago to three days ahead. With both flags true, no date condition is made.
		if (!mShowAllPastEvents) {
			final long msPastDays = 
					fromDate - ECLDate.MILISECONDS_PER_DAY * mPastEventsDays;
			dateWhere = "(" + CalendarConsts.EVENT_FLD_DATE_FROM + ">=" + msPastDays;
			if (!mShowAllFutureEvents) {
				dateWhere += " and " +
							 CalendarConsts.EVENT_FLD_DATE_FROM + "<=" + toDate;
			}
			dateWhere += ")";
		}
		if (!mShowAllFutureEvents) {
			if (dateWhere.length() > 0)
				dateWhere += " or ";
			final long msFutureDays = 
					ECLDate.MILISECONDS_PER_DAY * mFutureEventsDays + toDate;
			dateWhere += "(" + CalendarConsts.EVENT_FLD_DATE_FROM + "<=" + msFutureDays;
			if (!mShowAllPastEvents) {
				dateWhere += " and " +
							 CalendarConsts.EVENT_FLD_DATE_FROM + ">=" + fromDate;
			}
			dateWhere += ")";
		}
		// The outer parentheses keep the "or" from mixing with the calendar condition that is
		// appended next with "and".
		if (!mShowAllPastEvents || !mShowAllFutureEvents)
			dateWhere = "(" + dateWhere + ")";
		if (calendarWhere.length() > 0) {
			if (dateWhere.length() > 0)
				dateWhere += " and ";
			dateWhere += calendarWhere;
		}
		Log.v("goals", "where=" + dateWhere);
				
		final Cursor result = 
				calendarsUnavailable ? 
					null :
					mContext.getContentResolver().query(CalendarConsts.getEventsUri(),
														QUERY_FIELDS, dateWhere, null, CalendarConsts.EVENT_FLD_DATE_FROM);
		return (result);
	}
	
	/**
	 * Example: daysFrom -1 and minutesTo 30 give a start 24 hours before now and an end 30 minutes
	 * after that start. The title and description are placed between quotes exactly as given.
	 */
	public static String fakeEventLine(int id, String title, int daysFrom, int minutesTo, String description) {
		final Date currentDate = new Date();
		final String daysFromStr = 
					String.valueOf(currentDate.getTime() + daysFrom * ECLDate.MILISECONDS_PER_DAY);
		final String daysToStr = 
					String.valueOf(currentDate.getTime() + 
								   daysFrom * ECLDate.MILISECONDS_PER_DAY + 
								   minutesTo * MILISECONDS_PER_MINUTE);
		return ("select " + id + " " + CalendarConsts.EVENT_FLD_ID + ",'" + 
				title + "' " + CalendarConsts.EVENT_FLD_TITLE + "," +
				daysFromStr + " " + CalendarConsts.EVENT_FLD_DATE_FROM + "," +
				daysToStr + " " + CalendarConsts.EVENT_FLD_DATE_TO + "," +
				"'" + description + "' " + CalendarConsts.EVENT_FLD_DESCRIPTION);
	}

}
