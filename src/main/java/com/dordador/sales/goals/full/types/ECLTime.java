/*
 * Holds a time of day with an empty flag, converting between the internal HH:mm form and a 12-hour
 * display form such as 2:30 PM in an English locale. The formatters and one Calendar are static
 * and shared by all instances. getHour and getMinute load mTime into that calendar before reading
 * it. Parsed times fall on the epoch day, since the patterns carry no date.
 */
package com.dordador.sales.goals.full.types;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ECLTime {
	public static final SimpleDateFormat mFmtInt = new SimpleDateFormat(
	"HH:mm");
	public static final SimpleDateFormat mFmtExt = new SimpleDateFormat(
	"h:mm a");

	public ECLTime() {
	}
	
	/**
	 * Builds the text without padding, so (9, 5) becomes 9:5, which the HH:mm pattern still reads
	 * as 09:05.
	 */
	public ECLTime(int hour, int minute) {
		mIsEmpty = false;
		mTime = fromStringInt(hour + ":" + minute);
	}
	
	public boolean isEmpty() {
		return mIsEmpty;
	}
	
	public int getHour() {
		mCalendar.setTime(mTime);
		return mCalendar.get(Calendar.HOUR_OF_DAY);
	}
	
	public int getMinute() {
		mCalendar.setTime(mTime);
		return mCalendar.get(Calendar.MINUTE);
	}

	public String asStringExt() {
		if(mIsEmpty)
			return null;
		else
			return toStringExt(mTime);
	}

	public String asStringInt() {
		if(mIsEmpty)
			return null;
		else
			return toStringInt(mTime);
	}

	/**
	 * Text that does not parse leaves the time empty, as empty input does.
	 */
	public static ECLTime parseExt(String input) {
		ECLTime r = new ECLTime();

		if (input == null || "".equals(input))
			r.mIsEmpty = true;
		else {
			Date d = fromStringExt(input);
			if (d != null)
				r.mTime = d;
			r.mIsEmpty = d == null;
		}

		return r;
	}

	/**
	 * Follows the same rules as parseExt but with the HH:mm pattern. On failure, mTime keeps its
	 * creation-time Date and the empty flag is set.
	 */
	public static ECLTime parseInt(String input) {
		ECLTime r = new ECLTime();

		if (input == null || "".equals(input))
			r.mIsEmpty = true;
		else {
			Date d = fromStringInt(input);
			if (d != null)
				r.mTime = d;
			r.mIsEmpty = d == null;
		}

		return r;
	}

	public static final String toStringExt(Date date) {
		return mFmtExt.format(date);
	}

	public static final String toStringInt(Date date) {
		return mFmtInt.format(date);
	}

	public static final Date fromStringExt(String ext) {
		Date r = null;
		
		try {
			r = mFmtExt.parse(ext);
		} catch (ParseException e) {
			Log.e("goals", e.getMessage());
		}
		
		return r;
	}

	public static final Date fromStringInt(String internal) {
		Date r = null;

		try {
			r = mFmtInt.parse(internal);
		} catch (ParseException e) {
			Log.e("goals", e.getMessage());
		}

		return r;		
	}

	/**
	 * Returns an empty string, not null, for null or unparseable input, and prints the stack trace
	 * in the unparseable case.
	 */
	public static final String intToExt(String sInt) {
		String r = "";

		if(sInt != null) {
			try {
				Date d = mFmtInt.parse(sInt);
				r = mFmtExt.format(d);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		
		return r;		
	}

	/**
	 * Returns an empty string when the text does not match the 12-hour pattern.
	 */
	public static final String extToInt(String sExt) {
		String r = "";
		
		try {
			Date d = mFmtExt.parse(sExt);
			r = mFmtInt.format(d);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		return r;		
	}

	@Override
	public final boolean equals(Object other) {
		if(!(other instanceof ECLTime))
			return false;
		ECLTime t = (ECLTime) other;
		// The empty flags must match, then hour and minute are read through the shared calendar.
		// The date part of mTime is ignored.
		return isEmpty() == t.isEmpty() && getHour() == t.getHour() && getMinute() == t.getMinute();
	}
	
	public static final String nowInt() {
		return toStringInt(new Date());
	}

	/**
	 * Defaults to the creation time and stays unchanged when parsing fails. mIsEmpty starts true,
	 * so only the two-argument constructor or a successful parse makes a time non-empty.
	 */
	protected Date mTime = new Date();
	protected boolean mIsEmpty = true;
	protected static final Calendar mCalendar = Calendar.getInstance();
}
