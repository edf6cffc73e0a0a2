/*
 * Represents a span between two instants, built either from millisecond timestamps or pinned to
 * noon of a calendar day. It prints as a from-to pair and is compared with other spans only by the
 * calendar day of its start.
 */
package com.dordador.sales.goals.full.providers.extended.calendar;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Day {
	public Date mFrom;
	public Date mTo;

	/**
	 * Month is zero-based, as in Calendar.set. Both ends get noon of the same day, so mFrom and
	 * mTo hold the same instant.
	 */
	public Day(int year, int month, int day) {
		Calendar calendar = Calendar.getInstance();

		calendar.set(year, month, day, 12, 0, 0);
		mFrom = calendar.getTime();

		calendar.set(year, month, day, 12, 0, 0);
		mTo = calendar.getTime();
	}

	public Day(long dFrom, long dTo) {
		mFrom = new Date(dFrom);
		mTo = new Date(dTo);
	}
	
	@Override
	public String toString() {
		if (mFrom == null)
			return "null";
		else {
			if(format == null)
				format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			return format.format(mFrom) + " -> " + format.format(mTo);
		}
	}
	
	/**
	 * Compares only the yyyyMMdd text of mFrom, so the 3rd at 09:00 and the 3rd at 22:00 do not
	 * differ. A null other, or a null start on just one side, counts as different.
	 */
	public boolean differsFrom(Day other) {
		if (other == null)
			return true;
		if (mFrom == null)
			return other.mFrom != null;
		else if (other.mFrom == null)
			return true;
		else {
			if (format2 == null)
				format2 = new SimpleDateFormat("yyyyMMdd");
			return !format2.format(mFrom).equals(format2.format(other.mFrom));
		}
	}
	
	/**
	 * Both formatters are created lazily on first use and then shared by every Day instance.
	 */
	protected static SimpleDateFormat format = null; 
	protected static SimpleDateFormat format2 = null; 
}
