/*
 * Models a task date that is a concrete day, the Someday marker, the None marker, or empty. It
 * converts that date between an internal yyyy-MM-dd form and a display form such as Mon, Jan 5
 * followed by the year. Both formats and one Calendar are static and shared by every instance and
 * static helper, so the getters and the day helpers all overwrite the same calendar state.
 * initialize should run before parseExt, asStringExt, intToExt or extToInt, because it swaps the
 * English display labels for localized strings that those methods compare and return. The static
 * helpers compare and subtract Date values by calendar day.
 */
package com.dordador.sales.goals.full.types;

import android.content.Context;
import android.util.Log;

import com.dordador.sales.goals.full.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ECLDate {
	/**
	 * Kinds stored in dateType. The getters and formatters read date only for DT_SELECTED_DATE.
	 */
	public static final int DT_EMPTY = 0;
	public static final int DT_SELECTED_DATE = 1;
	public static final int DT_SOMEDAY = 2;
	public static final int DT_NONE = 3;
	/**
	 * Markers written in the internal form in place of a yyyy-MM-dd date.
	 */
	public static final String INT_NONE = "<none>";
	public static final String INT_SOMEDAY = "<someday>";
	public static final long MILISECONDS_PER_DAY = 86400000L;
	public static final long MILISECONDS_PER_MINUTE = 60000L;
	/**
	 * Display labels. initialize replaces them with localized strings, and parseExt recognizes
	 * whichever values are current.
	 */
	public static String EXT_SOMEDAY_MAYBE = "Someday/Maybe";
	public static String EXT_SOMEDAY = "Someday";
	public static String EXT_NONE = "None";
	public static final SimpleDateFormat mIntFmt = new SimpleDateFormat(
	"yyyy-MM-dd");
	public static final SimpleDateFormat mExtFmt = new SimpleDateFormat(
	"EEE, MMM d, yyyy");

	public static void initialize(Context context) {
		EXT_SOMEDAY_MAYBE = context.getString(R.string.date_someday_maybe);
		EXT_SOMEDAY = context.getString(R.string.date_someday);
		EXT_NONE = context.getString(R.string.date_none);
	}

	public ECLDate() {
	}

	/**
	 * Meant for DT_EMPTY, DT_SOMEDAY or DT_NONE. The assert fires only when assertions are
	 * enabled.
	 */
	public ECLDate(int empty_Someday_None) {
		assert empty_Someday_None != DT_SELECTED_DATE;

		dateType = empty_Someday_None;
	}

	/**
	 * Month is zero-based. Hour, minute and second are set to zero.
	 */
	public ECLDate(int y, int m, int d) {
		dateType = DT_SELECTED_DATE;
		mCalendar.set(y, m, d, 0, 0, 0);

		date = mCalendar.getTime();
	}

	/**
	 * Shares src's Date object instead of making a new one.
	 */
	public ECLDate(ECLDate src) {
		dateType = src.dateType;
		date = src.date;
	}

	public ECLDate(Date src) {
		dateType = DT_SELECTED_DATE;
		date = src;
	}

	public boolean isEmpty() {
		return dateType == DT_EMPTY;
	}

	public int getType() {
		return dateType;
	}

	/**
	 * Each getter loads date into the shared calendar, and returns -1 for any type other than
	 * DT_SELECTED_DATE.
	 */
	public int getYear() {
		if (dateType == DT_SELECTED_DATE) {
			mCalendar.setTime(date);

			return mCalendar.get(Calendar.YEAR);
		} else
			return -1;
	}

	public int getMonth() {
		if (dateType == DT_SELECTED_DATE) {
			mCalendar.setTime(date);

			return mCalendar.get(Calendar.MONTH);
		} else
			return -1;
	}

	public int getDay() {
		if (dateType == DT_SELECTED_DATE) {
			mCalendar.setTime(date);

			return mCalendar.get(Calendar.DAY_OF_MONTH);
		} else
			return -1;
	}

	public long getTime() {
		if (dateType == DT_SELECTED_DATE)
			return date.getTime();
		else
			return -1;
	}

	public Date getDate() {
		return date;
	}
	
	public void setDate(ECLDate srcDate) {
		dateType = srcDate.dateType;
		date = srcDate.date;
	}

	/**
	 * DT_EMPTY maps to null. Someday shows as the Someday/Maybe label unless someday2WithoutMaybe
	 * is set.
	 */
	public String asStringExt(boolean someday2WithoutMaybe) {
		if (dateType == DT_EMPTY)
			return null;
		else if (dateType == DT_NONE)
			return EXT_NONE;
		else if (dateType == DT_SOMEDAY)
			if (someday2WithoutMaybe)
				return EXT_SOMEDAY;
			else
				return EXT_SOMEDAY_MAYBE;
		else
			return toStringExt(date);
	}

	public String asStringExt() {
		return asStringExt(false);
	}

	public String asStringInt() {
		if (dateType == DT_EMPTY)
			return null;
		else if (dateType == DT_NONE)
			return INT_NONE;
		else if (dateType == DT_SOMEDAY)
			return INT_SOMEDAY;
		else
			return toStringInt(date);
	}

	/**
	 * Checks the None and Someday labels before trying the date pattern. Text that fails to parse
	 * gives an empty date instead of an error, just as null or empty input does.
	 */
	public static ECLDate parseExt(String input) {
		ECLDate r = new ECLDate();

		if (input == null || input.length() == 0)
			r.dateType = DT_EMPTY;
		else if (EXT_NONE.equals(input))
			r.dateType = DT_NONE;
		else if (EXT_SOMEDAY_MAYBE.equals(input) || EXT_SOMEDAY.equals(input))
			r.dateType = DT_SOMEDAY;
		else {
			Date d = fromStringExt(input);
			if (d == null)
				r.dateType = DT_EMPTY;
			else {
				r.dateType = DT_SELECTED_DATE;
				r.date = d;
			}
		}

		return r;
	}

	public static ECLDate parseInt(String input) {
		ECLDate r = new ECLDate();

		if (input == null || "".equals(input))
			r.dateType = DT_EMPTY;
		else if (INT_NONE.equals(input))
			r.dateType = DT_NONE;
		else if (INT_SOMEDAY.equals(input))
			r.dateType = DT_SOMEDAY;
		else {
			Date d = fromStringInt(input);
			if (d == null)
				r.dateType = DT_EMPTY;
			else {
				r.dateType = DT_SELECTED_DATE;
				r.date = d;
			}
		}

		return r;
	}

	public static final String toStringExt(Date date) {
		return mExtFmt.format(date);
	}

	public static final String toStringInt(Date date) {
		return mIntFmt.format(date);
	}

	/**
	 * Returns null and logs the parse message when the text does not match the pattern.
	 */
	protected static final Date fromStringExt(String ext) {
		Date date = null;

		try {
			date = mExtFmt.parse(ext);
		} catch (ParseException e) {
			Log.e("goals", e.getMessage());
		}

		return date;
	}

	protected static final Date fromStringInt(String internal) {
		Date date = null;

		try {
			date = mIntFmt.parse(internal);
		} catch (ParseException e) {
			Log.e("goals", e.getMessage());
		}

		return date;
	}

	/**
	 * Null or empty input yields null, and each marker maps to its label. Anything else is parsed
	 * as yyyy-MM-dd and reformatted for display.
	 */
	public static final String intToExt(String sInt, boolean someday2WithoutMaybe) {
		if (sInt == null || sInt.length() == 0)
			return null;

		else if (INT_NONE.equals(sInt))
			return EXT_NONE;

		else if (INT_SOMEDAY.equals(sInt))
			if (someday2WithoutMaybe)
				return EXT_SOMEDAY;
			else
				return EXT_SOMEDAY_MAYBE;

		else {
			Date d = fromStringInt(sInt);
			return toStringExt(d);
		}
	}

	public static final String intToExt(String sInt) {
		return intToExt(sInt, false);
	}

	/**
	 * Both Someday labels collapse to the single internal marker. Converting back through
	 * intToExt(String) therefore yields the Someday/Maybe label.
	 */
	public static final String extToInt(String sExt) {
		if (sExt == null || sExt.length() == 0)
			return null;

		else if (EXT_NONE.equals(sExt))
			return INT_NONE;

		else if (EXT_SOMEDAY_MAYBE.equals(sExt) || EXT_SOMEDAY.equals(sExt))
			return INT_SOMEDAY;

		else {
			Date d = fromStringExt(sExt);
			return d == null ? null : toStringInt(d);
		}
	}

	/**
	 * Counts calendar days from date1 to date2, negated when date1 is later. date2 is pushed to
	 * 23:59:59 and date1 to 00:00:00 of their days, then the gap is integer-divided by a day. For
	 * the 1st at 15:00 and the 3rd at 10:00 the gap is 2 days 23:59:59, which gives 2; two times
	 * on the same day give 0.
	 */
	public static int subtractDays(Date date2, Date date1) {
		if (date1.getTime() > date2.getTime())
			return -subtractDays(date1, date2);
		else {
			mCalendar.setTime(date2);
			mCalendar.set(Calendar.HOUR_OF_DAY, 23);
			mCalendar.set(Calendar.MINUTE, 59);
			mCalendar.set(Calendar.SECOND, 59);
			date2 = mCalendar.getTime();

			mCalendar.setTime(date1);
			mCalendar.set(Calendar.HOUR_OF_DAY, 0);
			mCalendar.set(Calendar.MINUTE, 0);
			mCalendar.set(Calendar.SECOND, 0);
			date1 = mCalendar.getTime();

			long diff = date2.getTime() - date1.getTime();
			return (int) (diff / MILISECONDS_PER_DAY);
		}
	}

	public boolean solidDate() {
		return dateType == DT_SELECTED_DATE;
	}

	/**
	 * Truncates the absolute millisecond gap to whole days, so 47 hours counts as 1.
	 */
	public int absDaysBetween(ECLDate rhs) {
		long lDiff = Math.abs(getTime() - rhs.getTime());
		return (int) (lDiff / MILISECONDS_PER_DAY);
	}

	public static final String nowInt() {
		return toStringInt(new Date());
	}

	@Override
	public final boolean equals(Object other) {
		if (!(other instanceof ECLDate))
			return false;
		ECLDate d = (ECLDate) other;
		// Non-selected dates return -1 from every getter, so two of them are equal whenever their
		// types match.
		return (getType() == d.getType())
				&& (getYear() == d.getYear())
				&& (getMonth() == d.getMonth())
				&& (getDay() == d.getDay());
	}

	/**
	 * Uses the deprecated Date getters, which read fields in the default time zone.
	 */
	public static final boolean theSameDay(Date date1, Date date2) {
		return date1.getYear() == date2.getYear()
				&& date1.getMonth() == date2.getMonth()
				&& date1.getDate() == date2.getDate();
	}

	/**
	 * Both values are moved to midnight of their day, so an earlier time on the same day as now
	 * does not count as past.
	 */
	public static final boolean pastDay(Date date, Date now) {
		mCalendar.setTime(now);
		mCalendar.set(Calendar.HOUR_OF_DAY, 0);
		mCalendar.set(Calendar.MINUTE, 0);
		mCalendar.set(Calendar.SECOND, 0);
		now = mCalendar.getTime();

		mCalendar.setTime(date);
		mCalendar.set(Calendar.HOUR_OF_DAY, 0);
		mCalendar.set(Calendar.MINUTE, 0);
		mCalendar.set(Calendar.SECOND, 0);
		date = mCalendar.getTime();

		return date.getTime() < now.getTime();

	}

	/**
	 * True when date's day is fewer than three days after now's day, which includes today and
	 * every past day. With now on the 10th, the 12th gives 2 days and true, while the 13th gives
	 * exactly 3 and false.
	 */
	public static final boolean nearFuture(Date date, Date now) {
		mCalendar.setTime(now);
		mCalendar.set(Calendar.HOUR_OF_DAY, 0);
		mCalendar.set(Calendar.MINUTE, 0);
		mCalendar.set(Calendar.SECOND, 0);
		now = mCalendar.getTime();

		mCalendar.setTime(date);
		mCalendar.set(Calendar.HOUR_OF_DAY, 0);
		mCalendar.set(Calendar.MINUTE, 0);
		mCalendar.set(Calendar.SECOND, 0);
		date = mCalendar.getTime();

		long diff = date.getTime() - now.getTime();
		long diffThreeDays = 3 * MILISECONDS_PER_DAY;

		return diff < diffThreeDays;
	}

	protected int dateType = DT_EMPTY;
	protected Date date;
	/**
	 * Shared by every instance and static helper. Each method loads its own date or fields into it
	 * before reading.
	 */
	protected static final Calendar mCalendar = Calendar.getInstance();
}
