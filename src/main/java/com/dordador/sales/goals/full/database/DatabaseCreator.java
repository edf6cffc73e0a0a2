/*
 * Builds and upgrades the app's SQLite database, seeds it with sample data, and stores a creation
 * date plus a check code in two Icon rows. Each database id gets its own file, because the file
 * name joins DATABASE_NAME with the id read from DatabaseInfo or passed in. onCreate creates the
 * tables, indexes and triggers, then runs SampleDatabasesGenerator, then writes the date rows and,
 * if requested, the license flag. onUpgrade applies each schema step whose version threshold is
 * above the stored version, then always runs repairResources. It then sets the show-version-info
 * preference.
 */
package com.dordador.sales.goals.full.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.dordador.sales.goals.full.AppPreferences;
import com.dordador.sales.goals.full.LicenseVerifier;
import com.dordador.sales.goals.full.R;
import com.dordador.sales.goals.full.types.ECLDate;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Date;

public class DatabaseCreator extends SQLiteOpenHelper {
	public static final String TAG = "DatabaseCreator";

	public static final String DATABASE_NAME = "ecl.goals.db";
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade with the stored version; the thresholds
	 * there (222 to 242) are compared against that old value.
	 */
	protected static final int DATABASE_VERSION = 251;
	/**
	 * Null makes onCreate stamp the current time as the creation date.
	 */
	protected Date mRequestedDbCreationDate = null;
	/**
	 * When true, onCreate also runs LicenseVerifier.SET_LICENSED_QUERY.
	 */
	protected boolean mLicensed = false;
	protected final Context mContext;
	/** The id of this helper's database file, whose sample set onCreate generates. */
	protected int mDatabaseId;

	public DatabaseCreator(Context context) {
		// DatabaseInfo.read runs before the body, so it has already loaded the static id that
		// getDatabaseId returns on the next lines.
		super(context, DATABASE_NAME + DatabaseInfo.read(context),
				null, DATABASE_VERSION);
		mContext = context;
		mDatabaseId = DatabaseInfo.getDatabaseId();
		
		ECLDate.initialize(context);
		
		Log.v(TAG, "DatabaseHelper created (databaseId = " + DatabaseInfo.getDatabaseId() + ")");
	}

	public DatabaseCreator(Context context, int databaseId, Date dbCreationDate, boolean licensed) {
		super(context, DATABASE_NAME + databaseId,
				null, DATABASE_VERSION);
		mContext = context;
		mDatabaseId = databaseId;
		// These fields must be set before getWritableDatabase, because onCreate reads them. If the
		// file already exists at this version, SQLiteOpenHelper skips onCreate and they go unused.
		mRequestedDbCreationDate = dbCreationDate;
		mLicensed = licensed;
		// it creates database
		getWritableDatabase();
		
		Log.v(TAG, "DatabaseHelper created (new databaseId = " + DatabaseInfo.getDatabaseId() + ")");
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String s = "CREATE TABLE Icon (_id INTEGER PRIMARY KEY,resourceType INTEGER,resourceId16 INTEGER,rIdName16 TEXT,"
				+ "resourceId32 INTEGER,rIdName32 TEXT,sortOrder INTEGER,visible INTEGER);";
		db.execSQL(s);
		s = "CREATE TABLE Context (_id INTEGER PRIMARY KEY,iconId INTEGER,lat INTEGER,long INTEGER,distance REAL);";
		db.execSQL(s);
		s = "CREATE TABLE Entry (_id INTEGER PRIMARY KEY,contextId INTEGER,entryTechStatus INTEGER,kind INTEGER,shortcut TEXT,"
				+ "name TEXT,note TEXT,addedTime TIME,changedTime TIME,deletedTime TIME,isInList INTEGER,position INTEGER);";
		db.execSQL(s);
		createIndex(db, "Entry", "isInList");
		s = "CREATE TABLE ContextOfTask (_id INTEGER,contextId INTEGER,noOfCtxInTask INTEGER,"
			+ "CONSTRAINT pkContextOfTask primary key(_id,contextId));";
		db.execSQL(s);
		s = "CREATE TABLE ActionStatusIcon (_id INTEGER PRIMARY KEY,resourceType INTEGER,resourceId16 INTEGER,"
			+ "rIdName16 TEXT,resourceId32 INTEGER,rIdName32 TEXT);";
		db.execSQL(s);
		s = "CREATE TABLE FocusIcon (_id INTEGER PRIMARY KEY,resourceType INTEGER,resourceId16 INTEGER,rIdName16 TEXT,"
				+ "resourceId32 INTEGER,rIdName32 TEXT,sortOrder1 INTEGER);";
		db.execSQL(s);
		s = "CREATE TABLE Duration (_id INTEGER PRIMARY KEY,resourceType INTEGER,resourceId16 INTEGER,rIdName16 TEXT,"
			+ "resourceId32 INTEGER,rIdName32 TEXT,valueInMinutes INTEGER);";
		db.execSQL(s);
		s = "CREATE TABLE ProjCatStatusIcon (_id INTEGER PRIMARY KEY,resourceType INTEGER,resourceId16 INTEGER,"
			+ "rIdName16 TEXT,resourceId32 INTEGER,rIdName32 TEXT);";
		db.execSQL(s);
		s = "CREATE TABLE ProjectCat (_id INTEGER PRIMARY KEY,iconId INTEGER,status INTEGER,inactiveUntilDate DATE);";
		db.execSQL(s);
		s = "CREATE TABLE ProjectStatusIcon (_id INTEGER PRIMARY KEY,resourceType INTEGER,resourceId16 INTEGER,"
			+ "rIdName16 TEXT,resourceId32 INTEGER,rIdName32 TEXT);";
		db.execSQL(s);
		s = "CREATE TABLE Project (_id INTEGER PRIMARY KEY,projectCatId INTEGER,status INTEGER,outcome TEXT,"
				+ "nextReviewDate DATE,startDate DATE,inactiveBeforeDate DATE,deadlineDate DATE,complDate DATE,"
				+ "sortActions INTEGER,autoSelectNext INTEGER);";
		db.execSQL(s);
		s = "CREATE TABLE Task (_id INTEGER PRIMARY KEY,ctxOfTaskId INTEGER,projectId INTEGER,repeatKind INTEGER,"
				+ "repeatAskForNewFrom INTEGER,repeatEveryTimeUnit INTEGER,repeatHowManyTimeUnits INTEGER,"
				+ "repeatEveryWeekday INTEGER,repeatEveryMonthday INTEGER,repeatUntilDate DATE,"
				+ "status INTEGER,focusId INTEGER,roughDuration INTEGER,durationHours INTEGER,startDate DATE,"
				+ "deadlineDate DATE,completedDate DATE,isInList INTEGER,copyDate DATE,modifyDate DATE);";
		db.execSQL(s);
		createIndex(db, "Task", "isInList");
		s = "CREATE TABLE Action (_id INTEGER PRIMARY KEY,isNextActions INTEGER,inbox INTEGER,notify INTEGER,notDate TEXT,"
				+ "notTime TEXT,scheduledDate TEXT,startDateEventId INTEGER,deadlineDateEventId INTEGER);";
		db.execSQL(s);
		s = "CREATE TABLE Contact (_id TEXT,actionId INTEGER,contactStatus INTEGER,"
			+ "constraint pkContacts primary key (_id,actionId));";
		db.execSQL(s);

		// Triggers are created only after the tables they read and write exist; the Entry trigger
		// also needs the position column.
		db.execSQL(TASK_COMPLETED_DATE_TRIGGER);
		db.execSQL(TASK_MODIFY_DATE_TRIGGER);
		db.execSQL(ENTRY_UPDATE_POSITION_TRIGGER);

		Log.v(TAG, "Base database created.");
		
		// The date updates below only change Icon rows that already exist, so they run after the
		// sample data has been written.
		SampleDatabasesGenerator dbCreator = new SampleDatabasesGenerator();
		dbCreator.createDatabase(db, mDatabaseId, mContext);
		
		if(mRequestedDbCreationDate == null) {
			Log.v(TAG, "Requested DB creation date is null");
		}

		writeDbCreationDate(db, mRequestedDbCreationDate == null ? new Date():mRequestedDbCreationDate);
		
		if(mLicensed) {
			writeLicensed(db);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.v(TAG, "Upgrading database from version " + oldVersion + " to " + newVersion); 
		String q;
		// Each block tests oldVersion alone, so the blocks add up. For example, from version 230
		// the 222 and 223 blocks are skipped, and the 231, 240 and 242 blocks all run in order.
		if(oldVersion < 222) {
			// The columns are added before the triggers because both triggers write modifyDate.
			db.execSQL(SQLHelper.addField("Task", "copyDate", date));
			db.execSQL(SQLHelper.addField("Task", "modifyDate", text));
			db.execSQL(TASK_COMPLETED_DATE_TRIGGER);
			db.execSQL(TASK_MODIFY_DATE_TRIGGER);
		}
		if(oldVersion < 223) {
			final String clean_up_inbox = "clean_up_inbox_16_mp";
			final String project_status_inactive = "project_status_inactive_16_mp";
			String fields = "_id,rIdName16";
			q = SQLHelper.selectFromWhere(fields, "Icon", "sortOrder=0");
			Cursor ctxC = db.rawQuery(q, null);
			ctxC.moveToFirst();
			Calendar cal = Calendar.getInstance();
			while (!ctxC.isAfterLast()) {
				String coIcon = ctxC.getString(1);
				Double r;
				long rs;
				// Every Icon row with sortOrder 0 except the two rows holding the creation date
				// and code gets a timestamp-like value. That value is the current time with its
				// month set to a random number.
				if(!project_status_inactive.equals(coIcon) && !clean_up_inbox.equals(coIcon)) {
					Date today = new Date();
					cal.setTime(today);
					// Math.random() is in [0,1), so r is in [1,28) and r2 is 1 to 28. Calendar is
					// lenient, so a month of 14 rolls over to March of next year.
					r = Math.random() * 27.0 + 1.0;
					int r2 = (int)Math.round(r);
					cal.set(Calendar.MONTH, r2);
					rs = cal.getTime().getTime();
					String u = SQLHelper.updateSetWhere("Icon", "sortOrder=" + rs, "_id=" + ctxC.getInt(0));
					db.execSQL(u);
				}
				ctxC.moveToNext();
			}
			ctxC.close();
			// Writes a new date and code into the two reserved rows, which were skipped in the
			// loop above.
			writeDbCreationDate(db, new Date());
		}
		if(oldVersion < 231) {
			// Each statement has its own try, so a failure such as an already existing column does
			// not stop the remaining steps.
			try {
				db.execSQL(SQLHelper.addField("Project", "sortActions", integer));
			} catch (Exception e) {
				// ignore
			}
			try {
				db.execSQL(SQLHelper.addField("Entry", "position", integer));
			} catch (Exception e) {
				// ignore
			}
			try {
				db.execSQL(DatabaseCreator.ENTRY_UPDATE_POSITION_TRIGGER);
			} catch (Exception e) {
				// ignore
			}
			try {
				// Gives existing entries position equal to _id, the same value the insert trigger
				// gives new rows.
				q = "update Entry set position=_id";
				db.execSQL(q);
			} catch (Exception e) {
				// ignore
			}
			try {
				db.execSQL(SQLHelper.addField("Project", "autoSelectNext", integer));
			} catch (Exception e) {
				// ignore
			}
		}
		if(oldVersion < 240) {
			try {
				db.execSQL(SQLHelper.addField("Action", "scheduledDate", integer));
			} catch (Exception e) {
				// ignore
			}
		}
		if(oldVersion < 242) {
			// Both columns share one try, so if the first addField throws, the second is not
			// attempted.
			try {
				db.execSQL(SQLHelper.addField("Action", "startDateEventId", integer));
				db.execSQL(SQLHelper.addField("Action", "deadlineDateEventId", integer));
			} catch (Exception e) {
				// ignore
			}
		}

		repairResources(db);

		final AppPreferences prefs = new AppPreferences(mContext);
		prefs.setShowVersionInfo(true);
	}

	protected void createIndex(SQLiteDatabase db, String tableName, String fieldName) {
		// The index name is the table name, the field name and "Idx", e.g. EntryisInListIdx.
		String q = "create index " + tableName + fieldName + "Idx on " + tableName
			+ "(" + fieldName + ")";
		db.execSQL(q);
	}

	protected void writeDbCreationDate(SQLiteDatabase db, Date dbCreationDate) {
		// Stores the date's milliseconds in one Icon row's sortOrder and the code derived from it
		// in another. ExpirationHelper later reads both back and compares them.
		String q = ExpirationHelper.getUpdateDbCreationQuery(dbCreationDate);
		Log.v(TAG, q);
		Log.v(TAG, "date, code: " + dbCreationDate.toLocaleString());
		db.execSQL(q);
		
		q = ExpirationHelper.getUpdateDateCodeQuery(dbCreationDate);
		db.execSQL(q);
	}

	protected void writeLicensed(SQLiteDatabase db) {
		String q = LicenseVerifier.SET_LICENSED_QUERY;
		Log.v(TAG, q);
		db.execSQL(q);
	}

	/**
	 * Stored drawable ids are rewritten from the stored resource names, so each id matches this
	 * build's R.drawable value.
	 */
	public void repairResources(SQLiteDatabase db) {
		repairResourceId(db, "Icon", "resourceId16", "rIdName16");
		repairResourceId(db, "Icon", "resourceId32", "rIdName32");
		repairResourceId(db, "ActionStatusIcon", "resourceId16", "rIdName16");
		repairResourceId(db, "ActionStatusIcon", "resourceId32", "rIdName32");
		repairResourceId(db, "Duration", "resourceId32", "rIdName32");
		repairResourceId(db, "Duration", "resourceId16", "rIdName16");
		repairResourceId(db, "ProjectStatusIcon", "resourceId32", "rIdName32");
		repairResourceId(db, "ProjCatStatusIcon", "resourceId32", "rIdName32");
		repairResourceId(db, "FocusIcon", "resourceId32", "rIdName32");
		repairResourceId(db, "FocusIcon", "resourceId16", "rIdName16");
	}

	protected static void repairResourceId(SQLiteDatabase db, String tableName, String resValueField,
			String rIdAttrNameField) {
		// Distinct names make one UPDATE per name, which covers every row that shares that name.
		String q = "select distinct " + rIdAttrNameField + " from " + tableName;
		String val, u;
		Cursor c = db.rawQuery(q, null);
		c.moveToFirst();
		while (!c.isAfterLast()) {
			try {
				val = c.getString(0);
				// This looks up the R.drawable field with the stored name by reflection. A name
				// with no such field, or a null name, throws; the error is logged with its stack
				// trace, and the loop moves on to the next name.
				Field pField = R.drawable.class.getField(val);
				int fVal = pField.getInt(null);
				// update Context set resourceId16=434 where rIdName16='gps_16_mp'
				u = "update " + tableName + " set " + resValueField + "="
					+ fVal + " where " + rIdAttrNameField + "='" + val + "'";
				Log.v(TAG, u);
				db.execSQL(u);
			} catch (Exception e) {
				StringWriter sw = new StringWriter();
				PrintWriter pw = new PrintWriter(sw);
				e.printStackTrace(pw);
				pw.close();
				Log.e(TAG, sw.toString());
			}
			c.moveToNext();
		}
		c.close();
	}

	/**
	 * Each fragment starts with a space so it can directly follow a column name.
	 */
	static final String text = " TEXT";
	static final String primaryKey = " PRIMARY KEY";
	static final String integer = " INTEGER";
	static final String intPrimaryKey = integer + primaryKey;
	static final String date = " DATE";
	static final String time = " TIME";
	static final String real = " REAL";

	static final String createTable = "CREATE TABLE ";

	/**
	 * On insert, completedDate is set only when the new row's status is 2 or 5, and modifyDate is
	 * always set. strftime with 'now' gives UTC time as 'YYYY-MM-DD HH:MM'.
	 */
	static final String TASK_COMPLETED_DATE_TRIGGER = "create trigger TaskAfterInsert after insert on Task for each row\n"
		+ "begin\n"
		+ "update Task set completedDate = strftime('%Y-%m-%d %H:%M', 'now') where _id = new._id and status in (2, 5);\n"
		+ "update Task set modifyDate = strftime('%Y-%m-%d %H:%M', 'now') where _id = new._id;\n"
		+ "end;"
		;
	/**
	 * modifyDate, copyDate and isInList are not in the watched column list, so this trigger's own
	 * update of modifyDate does not fire it again.
	 */
	static final String TASK_MODIFY_DATE_TRIGGER = "create trigger TaskModifyDate\n"
		+ "after update of _id, ctxOfTaskId, projectId, repeatKind, repeatAskForNewFrom, repeatEveryTimeUnit, repeatHowManyTimeUnits, repeatEveryWeekday, repeatEveryMonthday,\n"
		+ "repeatUntilDate, status, focusId, roughDuration, durationHours, startDate,\n"
		+ "deadlineDate, completedDate on Task for each row\n"
		+ "begin\n"
		+ "update Task set modifyDate = strftime('%Y-%m-%d %H:%M', 'now') where _id = new._id;\n"
		+ "end;"
		;
	
	/**
	 * Each new Entry row gets position equal to its own _id.
	 */
	static final String ENTRY_UPDATE_POSITION_TRIGGER = "create trigger EntryUpdatePositionI after insert on Entry for each row\n"
		+ "begin update Entry set position = new._id where _id = new._id; end;"
		;
}
