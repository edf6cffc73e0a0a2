/*
 * Decides whether the demo period has run out, using a creation date and a check code stored in
 * the sortOrder column of two Icon rows. The static query builders are used by DatabaseCreator to
 * write those values. The constructor reads them back through two content resolver URIs.
 * demoExpired then checks the current time against the allowed window and recomputes the code to
 * compare it with the stored one.
 */
package com.dordador.sales.goals.full.database;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.dordador.sales.goals.full.Consts;
import com.dordador.sales.goals.full.types.ECLDate;

import java.util.Date;

public class ExpirationHelper {
	protected static final String CODE_ICON = "clean_up_inbox_16_mp";
	protected static final String DATE_ICON = "project_status_inactive_16_mp";
	protected static final String DB_CREATION_DATE_TABLE_NAME = "Icon";
	protected static final String DB_CREATION_DATE_VALUE_FIELD = "sortOrder";
	protected static final String DB_CREATION_DATE_WHERE_CLAUSE = "rIdName16='" + DATE_ICON + "'";
	protected static final long MAGIC_VALUE = 1262720385250L;
	protected static final String DATE_CODE_WHERE_CLAUSE = "rIdName16='" + CODE_ICON + "'";
	protected static final int pastDays = 2;
	protected static final int demoDays = 30;
	public static final String GET_DB_CREATION_DATE_QUERY = SQLHelper.selectFromWhere(DB_CREATION_DATE_VALUE_FIELD,
															DB_CREATION_DATE_TABLE_NAME,
															DB_CREATION_DATE_WHERE_CLAUSE);
	public static final String GET_DATE_CODE_QUERY = SQLHelper.selectFromWhere(DB_CREATION_DATE_VALUE_FIELD,
			DB_CREATION_DATE_TABLE_NAME,
			DATE_CODE_WHERE_CLAUSE);
	protected long mDateCode;
	protected Date mDbCreationDate = new Date();
	protected Context mContext;
	
    public final static String getUpdateDbCreationQuery(Date dbCreationDate) {
    	return SQLHelper.updateSetWhere(
                DB_CREATION_DATE_TABLE_NAME, 
                DB_CREATION_DATE_VALUE_FIELD + "=" + dbCreationDate.getTime(),
                DB_CREATION_DATE_WHERE_CLAUSE);
    }
    
    public final static String getUpdateDateCodeQuery(Date dbCreationDate) {
    	return SQLHelper.updateSetWhere(
                DB_CREATION_DATE_TABLE_NAME, 
                DB_CREATION_DATE_VALUE_FIELD + "=" + getDateCode(dbCreationDate),
                DATE_CODE_WHERE_CLAUSE);
    }

	public ExpirationHelper(Context context) {
		mContext = context;
		getDbCreationDate();
	}

	/**
	 * Column 0 of each query's first row is read. An empty cursor makes getLong fail, so both rows
	 * must exist.
	 */
	protected void getDbCreationDate() {
		Cursor cursor = mContext.getContentResolver().query(
				Consts.GET_DB_CREATION_DATE_URI,
				null, null, null, null);
		cursor.moveToFirst();
		mDbCreationDate.setTime(cursor.getLong(0));
		cursor.close();

		cursor = mContext.getContentResolver().query(
				Consts.GET_DATE_CODE_URI,
				null, null, null, null);
		cursor.moveToFirst();
		mDateCode = cursor.getLong(0);
		cursor.close();
	}
	
	public boolean demoExpired() {
		Date today = new Date();
		Date expDate = new Date();
		Date minDate = new Date();
		// The allowed window is from 2 days before to 30 days after creation. For example, if
		// creation is day 0, the demo counts as expired after day 30 (2,592,000,000 ms) or before
		// day -2.
		expDate.setTime(mDbCreationDate.getTime() + demoDays * 86400000L);
		minDate.setTime(mDbCreationDate.getTime() - pastDays * 86400000L);
		// The code check fails if the stored date or the stored code changes without the other
		// being recomputed.
		boolean expired = today.after(expDate) || today.before(minDate) ||
			mDateCode != getDateCode(mDbCreationDate);
		Log.v("goals", "Current date: " + today.toLocaleString());
		Log.v("goals", "DB creation date (value), code: " + mDbCreationDate.toLocaleString() + " ("
				+ mDbCreationDate.getTime() + "), " + getDateCode(mDbCreationDate));
		Log.v("goals", "Code: " + mDateCode);
		Log.v("goals", "Expiration date: " + expDate.toLocaleString());
		Log.v("goals", "Before DB creation date: " + minDate.toLocaleString());
		if(expired) {
			Log.v("goals", "This demo version expired!");
		}
		return expired;
	}

	public ECLDate getExpirationDate() {
		Date expDate = new Date(mDbCreationDate.getTime());
		expDate.setTime(expDate.getTime() + demoDays * 86400000L);
		return new ECLDate(expDate);
	}

	protected static long getDateCode(Date date) {
		// Date.hashCode folds the millisecond value into an int, (int)(t ^ (t >>> 32)), which is
		// widened to long before the constant is added.
		return date.hashCode() + MAGIC_VALUE;
	}
}
