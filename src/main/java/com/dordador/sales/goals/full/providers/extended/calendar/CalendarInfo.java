/*
 * Holds a calendar's numeric id, name and an integer status. Three static codes give the status
 * values: zero for available, and negatives for an inactive calendar or a missing calendar or
 * event.
 */
package com.dordador.sales.goals.full.providers.extended.calendar;

public class CalendarInfo {
	public long mId;
	public String mName;
	public int mStatus;

	public static int EVENT_AVAILABLE = 0;
	public static int CALENDAR_NOT_ACTIVE = -1;
	public static int CALENDAR_OR_EVENT_DOES_NOT_EXIST = -2;
}
