/*
 * Decides a licensing state for the app from a flag stored in the database, the age of the
 * database, and an asynchronous licensing server check. checkLicense accepts at once if the
 * database flag is set. Otherwise it sets a state from the age, and past 7 days it also starts a
 * server check. That check's callback can later upgrade the state to licensed, persisting the
 * flag, or recompute the age-based state. checkMarket(caller) adds a progress dialog and a result
 * callback to the same check, and close releases the checker.
 */
package com.dordador.sales.goals.full;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.util.Log;

import com.android.vending.licensing.LicenseChecker;
import com.android.vending.licensing.LicenseCheckerCallback;
import com.android.vending.licensing.StrictPolicy;
import com.dordador.sales.goals.full.database.SQLHelper;
import com.dordador.sales.goals.full.interfaces.OnResultListener;
import com.dordador.sales.goals.full.types.ECLDate;

import java.util.Date;

public class LicenseVerifier
{
	protected static final String LICENSED_TABLE = "Icon";
	protected static final String LICENSED_FIELD = "sortOrder";
	protected static final String LICENSED_ICON  = "cat_16_gf";
	/**
	 * The flag lives in the sortOrder column of the Icon row whose rIdName16 is cat_16_gf, and
	 * LICENSED_VALUE (2) there counts as licensed.
	 */
	protected static final String LICENSED_WHERE = "rIdName16='"+LICENSED_ICON+"'";
	public static final int LICENSED_VALUE = 2;
	
	public static final String GET_LICENSED_QUERY =
		SQLHelper.selectFromWhere(LICENSED_FIELD, LICENSED_TABLE, LICENSED_WHERE);
	
	public static final String SET_LICENSED_QUERY =
		SQLHelper.updateSetWhere(LICENSED_TABLE, LICENSED_FIELD+"="+
		     LICENSED_VALUE, LICENSED_WHERE);
	
	public static int LS_LICENSED     = 0;
	public static int LS_NL_DO_NOTHING  = 1; // not licensed, do nothing
	public static int LS_NL_INFORM      = 2; // not licensed, inform user 
	public static int LS_NL_LOCK        = 3; // not licensed, lock 
	
    private static final String BASE64_PUBLIC_KEY=
    	"YOUR_BASE64_PUBLIC_KEY";
    
	protected LicenseChecker mChecker;
	protected LicenseCheckerCallback mLicenseCheckerCallback;
	protected Handler mLicenseVerificationHandler;
	protected ProgressDialog mProgressDialog;
	protected OnResultListener mCaller;
    protected Context mContext;
	/**
	 * Starts as licensed and is only trustworthy after checkLicense or a checker callback has run.
	 */
	protected int mState=LS_LICENSED;
	protected AppPreferences mPrefs;
	protected Date mDbCreationDate;

	public LicenseVerifier(Context context)
	{
    	mContext = context;
    	mPrefs = new AppPreferences(context);
	}
	
	public void checkLicense()
	{
		if(!checkDatabase())
		{
			int daysLeft = getDaysLeft();
			// Databases up to 7 days old skip the server check and get only the age-based state.
			if(daysLeft>7)
			{
				// Clearing mCaller keeps an earlier caller from getting this background check's
				// result.
				mCaller = null;
				checkMarket();
			}
			// Runs right after the asynchronous check starts, so the state is age-based until a
			// callback overwrites it.
			updateNotLicensedState();
		}
		else mState=LS_LICENSED;
		Log.v("goals", (mState == LS_LICENSED ? "licensed" :
		               (mState == LS_NL_DO_NOTHING ? "not licensed (do nothing)" :
		               (mState == LS_NL_INFORM ? "not licensed (inform)" :
		            	                         "not licensed (lock)"))));
	}
	
	public void updateNotLicensedState()
	{
		Date currDate = new Date();
		Date dbDate = getDatabaseCreationDate();
		// A creation date later than now locks straight away, before any day count is taken.
		if(currDate.getTime() < dbDate.getTime())
		{
			mState = LS_NL_LOCK;
			return;
		}
		// Worked cases: 10 days gives do-nothing, 18 days gives inform unless already informed,
		// and 25 days gives lock.
		int days=ECLDate.subtractDays(currDate, dbDate);
		if(days<=7)
		{
			// Up to 7 days - do nothing 
			mState = LS_NL_DO_NOTHING; 
	    }
		else if(days<=14)
		{
			// From 7 to 14 days - never inform user
			mState = LS_NL_DO_NOTHING; 
		}
		else if(days<=21)
		{
			// From 14 to 21 days - inform just once
			if(mPrefs.getLicenseInformed(0))
				mState = LS_NL_DO_NOTHING;
			else mState = LS_NL_INFORM;
		}
		else
		{
			// After 21 days - lock
			mState=LS_NL_LOCK;
		}
	}
	
	public void checkMarket(OnResultListener caller)
	{
	    // The dialog can't be cancelled and stays until deliverResult dismisses it.
	    mProgressDialog=ProgressDialog.show(mContext, mContext.getString(R.string.app_name),
	    		mContext.getString(R.string.checking_license), true, false);
		mCaller = caller;
		checkMarket();
	}
	
	protected void checkMarket()
	{
		// The Handler binds to the calling thread's looper, so deliverResult's work runs back on
		// that thread.
		mLicenseVerificationHandler=new Handler();
		mLicenseCheckerCallback=new MyLicenseCheckerCallback();
		StrictPolicy policy=new StrictPolicy();
		mChecker=new LicenseChecker(mContext, policy, BASE64_PUBLIC_KEY);
		mChecker.checkAccess(mLicenseCheckerCallback);
	}
	
	public void close() {
		if(mChecker != null)
			mChecker.onDestroy();
	}

	private class MyLicenseCheckerCallback implements LicenseCheckerCallback{
		protected void deliverResult(){
			// Dismissal and the caller's onResult run through the handler because the licensing
			// callbacks may arrive on another thread.
			mLicenseVerificationHandler.post(new Runnable(){
				@Override
				public void run(){
					if(mProgressDialog != null){
						mProgressDialog.dismiss();
						mProgressDialog = null;
					}
					if(mCaller != null){
						mCaller.onResult(this, 0);
					}
				}
			});
		}
		@Override
		public void allow()
		{
			Log.v("goals", "allow()");
			// Setting the state and persisting the database flag means later checkLicense calls
			// pass through checkDatabase without contacting the server.
			mState=LS_LICENSED;
			setLicensed();
			deliverResult();
		}
		@Override
		public void dontAllow()
		{
			Log.v("goals", "dontAllow()");
			updateNotLicensedState();
			deliverResult();
		}
		@Override
		public void applicationError(ApplicationErrorCode errorCode)
		{
			Log.v("goals", "applicationError()");
			updateNotLicensedState();
			deliverResult();
		}
	};
	
	protected Date getDatabaseCreationDate()
	{
		Date result = new Date();
	    ContentResolver vCR=mContext.getContentResolver();
	    Cursor cursor = vCR.query(Consts.GET_DB_CREATION_DATE_URI, null, null, null, null);
	    // Assumes the query returns at least one row and reads its first column as epoch
	    // milliseconds.
	    cursor.moveToFirst();
	    result.setTime(cursor.getLong(0));
	    cursor.close();
	    return(result);
	}
	
	protected boolean checkDatabase()
	{
		boolean result = false;
		ContentResolver vCR=mContext.getContentResolver();
		Cursor cursor=vCR.query(Consts.GET_LICENSED_URI, null, null, null, null);
		cursor.moveToFirst();
		// Only the exact value 2 counts; any other value, including 0, means not licensed.
		if(cursor.getInt(0)==LICENSED_VALUE)
			result=true;
		cursor.close();
		return(result);
	}
	
	protected void setLicensed()
	{
		ContentResolver vCR=mContext.getContentResolver();
		vCR.update(Consts.SET_LICENSED_URI, null, null, null);
	}
	
	public int getState()
	{
		return(mState);
	}
	
	protected int getDaysLeft()
	{
		Date currDate = new Date();
		// The creation date is cached after the first read, unlike updateNotLicensedState, which
		// queries it each time.
		if(mDbCreationDate == null)
			mDbCreationDate = getDatabaseCreationDate();
		// Returns the days elapsed since creation, negated when creation lies ahead of now.
		int result = ECLDate.subtractDays(currDate, mDbCreationDate);
		if(currDate.getTime() < mDbCreationDate.getTime())
			result = -result;
		Log.v("goals", "getDaysLeft(): " + result);
		return(result);
	}
}
