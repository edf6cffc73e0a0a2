/*
 * Pairs a calendar event with an enabled flag; the second constructor creates an event with only
 * the title and description set.
 */
package com.dordador.sales.goals.full.providers.extended.calendar;

public class CalendarEventInfo {

	public boolean mEnabled;
	public CalendarEvent mEvent;
	
	public CalendarEventInfo(boolean enabled, CalendarEvent event) {
		mEnabled = enabled;
		mEvent = event;
	}
	
	public CalendarEventInfo(boolean enabled, String title, String descr) {
		mEnabled = enabled;
		mEvent = new CalendarEvent(title, descr);
	}
}
