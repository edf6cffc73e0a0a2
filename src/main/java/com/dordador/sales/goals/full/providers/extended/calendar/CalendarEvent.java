/*
 * Holds one calendar event: its provider id, calendar id, day span, title and description. putInto
 * writes those fields into ContentValues for an insert or update against the events provider.
 * active tells whether the event already has a provider id. differsFrom compares the day, title
 * and description of two events.
 */
package com.dordador.sales.goals.full.providers.extended.calendar;

import android.content.ContentValues;
import android.os.Build;

import java.util.TimeZone;

public class CalendarEvent {

	public Long mId;
	public Long mCalendarId;
	public String mTitle;
	public String mDescription;
	public Day mDay;
	
	public CalendarEvent(Long id,
						 Long calendarId,
					 	 Day day,
					 	 String title,
					 	 String description) {
		mId = id;
		mCalendarId = calendarId;
		mDay = day;
		mTitle = title;
		mDescription = description;
	}

	public CalendarEvent(String title, String description) {
		this(null, null, null, title, description);
	}
	
	public CalendarEvent() {
	}

	/**
	 * Copies field references, so both events share the same Day object; a null argument leaves
	 * every field null.
	 */
	public CalendarEvent(CalendarEvent value) {
		 if (value != null) {
			 mId = value.mId;
			 mCalendarId = value.mCalendarId;
			 mDay = value.mDay;
			 mTitle = value.mTitle;
			 mDescription = value.mDescription;
		 }
	}
	
	public void setTitleDescr(String title, String description) {
		mTitle = title;
		mDescription = description;
	}
	
	/**
	 * mDay and both of its dates must be set, because dtstart and dtend are always written. allDay
	 * is always "1", and the timezone column is added only from Ice Cream Sandwich on.
	 */
	public void putInto(ContentValues values, boolean withId) {
		// _id mozna pominac przy wstawianiu nowego wpisu.
		if (withId)
			values.put(CalendarConsts.EVENT_FLD_ID, this.mId);
		values.put(CalendarConsts.EVENT_FLD_TITLE, this.mTitle);
		if (this.mCalendarId != null)
			values.put(CalendarConsts.EVENT_FLD_CALENDAR_ID, this.mCalendarId);
		values.put(CalendarConsts.EVENT_FLD_DESCRIPTION, this.mDescription);
		values.put(CalendarConsts.EVENT_FLD_DATE_FROM, this.mDay.mFrom.getTime());
		values.put(CalendarConsts.EVENT_FLD_DATE_TO, this.mDay.mTo.getTime());
		values.put(CalendarConsts.EVENT_FLD_ALL_DAY, "1");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			values.put(CalendarConsts.EVENT_FLD_TIMEZONE, TimeZone.getDefault().getID());
	}
	
	public boolean active() {
		return (this.mId != null);
	}
	
	/**
	 * Checks the day first, then the title, then the description, and stops at the first
	 * difference. Null titles and descriptions count as empty strings, so null and "" compare
	 * equal.
	 */
	public boolean differsFrom(CalendarEvent event) {
		boolean result = false;
		if (this.mDay == null) {
			if (event.mDay != null)
				result = true;
		} else {
			result = this.mDay.differsFrom(event.mDay);
			if (result)
				result = true;
		}
		if (result)
			result = true;
		else {
			String s = "";
			if (this.mTitle != null)
				s = this.mTitle;
			if (s.equals(event.mTitle == null ? "" : event.mTitle))
				result = false;
			else
				result = true;
			if (result)
				result = true;
			else {
				s = "";
				if (this.mDescription != null)
					s = this.mDescription;
				if (s.equals(event.mDescription == null ? "" : event.mDescription))
					result = false;
				else
					result = true;
			}
		}
		return (result);
	} 
}
