/*
 * Copies each repeatable task that is due once, together with its related rows, under a fresh id.
 * repeatActions walks the tasks returned by ACTIONS_SQL and gets a new id from getNewId. It then
 * calls cloneRecordsOfRepeatableAction for each of five tables, and cloneRecord copies the columns
 * of each row. Cloned Task rows are reset and have their dates moved forward by updateDate.
 * Finally updateCopyDate stamps the source task, so a later run skips it.
 */
package com.dordador.sales.goals.full.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dordador.sales.goals.full.Consts;
import com.dordador.sales.goals.full.types.ECLDate;
import com.dordador.sales.goals.full.types.ECLDateTime;

import java.util.Calendar;

public class ActionRepeater {

	/**
	 * Pairs the repeat unit code with how many of those units one repetition spans; updateDate
	 * reads both.
	 */
	public class RepetitionData {
		public int repeatKind;
		public int repeatValue;
		
		public RepetitionData(int repeatKind, int repeatValue) {
			this.repeatKind = repeatKind;
			this.repeatValue = repeatValue;
		}
	}
	
	/**
	 * Holds what one pass needs to clone an action: the source id, the id its copies receive, and
	 * the completion time used to anchor an unset start date.
	 */
	public class ActionRepetition extends RepetitionData {
		public long actionId;
		public long newId;
		public ECLDateTime completedDate;

		public ActionRepetition(long actionId, long newId, int repeatKind, int repeatValue, ECLDateTime completedDate) {
			super(repeatKind, repeatValue);
			this.actionId = actionId;
			this.newId = newId;
			this.completedDate = completedDate;
		}
	}
	
	/**
	 * Picks tasks in status 5 or 2 that have a repeat kind and no copyDate yet; updateCopyDate
	 * fills copyDate, so a task that has been copied no longer matches.
	 */
	protected static final String ACTIONS_SQL = SQLHelper.selectFromWhere(
		"_id,repeatKind,repeatHowManyTimeUnits,completedDate",
		"Task",
		"status in (5,2) and " +
		"copyDate is null and " +
		"repeatKind>0");

	/**
	 * The next id is taken from Entry alone, and the same value is written into every cloned
	 * table, so all copies of one action share it.
	 */
	protected static final String MAX_ID_SQL = SQLHelper.selectFromWhere(
		"max(_id) + 1",
		"Entry",
		null
	);

	
	protected static final String UPDATE_COPY_DATE_SQL = SQLHelper.updateSetWhere(
		"Task",
		"copyDate=?",
		"_id=?"
	);
	
	/**
	 * Called once per action inside the loop, after the previous action's rows are inserted. For
	 * example, an Entry maximum of 41 gives 42 to the first action and 43 to the next.
	 */
	protected long getNewId(SQLiteDatabase db) {
		long newId;
		Cursor c = db.rawQuery(MAX_ID_SQL, null);
		c.moveToFirst();
		newId = c.getLong(0);
		c.close();
		return newId;
	}
	
	/**
	 * On an empty result, moveToFirst leaves the cursor after last, so the loop body never runs.
	 */
	protected void repeatActions( SQLiteDatabase db ) {
		Log.v("goals","repeating actions...");
		Cursor actions = db.rawQuery(ACTIONS_SQL, null);
		actions.moveToFirst();
		while ( !actions.isAfterLast() ) {
			
			// walk through all actions
			long actionId = actions.getLong(0);
			Log.v("goals","id = " + actionId);
			ActionRepetition repeatData = new ActionRepetition(
				actionId, 
				getNewId(db),
				actions.getInt(1), 
				actions.getInt(2), 
				ECLDateTime.parseInt(actions.getString(3))
			);

			// clone records of this action
			cloneRecordsOfRepeatableAction(db, "Entry", repeatData);
			cloneRecordsOfRepeatableAction(db, "Task", repeatData);
			cloneRecordsOfRepeatableAction(db, "Action", repeatData);
			cloneRecordsOfRepeatableAction(db, "Contact", repeatData);
			cloneRecordsOfRepeatableAction(db, "ContextOfTask", repeatData);

			// mark action as cloned
			updateCopyDate(db, actionId);
			actions.moveToNext();
		}
		actions.close();
	}	

	/**
	 * Copies every row of the action into the same table under the new id. Contact rows are
	 * matched and renumbered through actionId; every other table uses _id.
	 */
	protected void cloneRecordsOfRepeatableAction(
		SQLiteDatabase db, 
		String table, 
		ActionRepetition repeatData
	) {
		String columnIdToUpdate = "_id";
		String sql;
		if ( "Contact".equals(table) ) {
			sql = SQLHelper.selectFromWhere("*",table,"actionId=" + repeatData.actionId);
			columnIdToUpdate = "actionId";
		} else {
			sql = SQLHelper.selectFromWhere("*",table,"_id=" + repeatData.actionId);
		}
		
		Cursor originRecords = db.rawQuery(sql, null);
		originRecords.moveToFirst();
		while ( !originRecords.isAfterLast() ) {
			ContentValues values = new ContentValues();
			cloneRecord(originRecords, repeatData.newId, values, columnIdToUpdate);
			
			// Modification of record for new action ->
			if ("Task".equals(table)) {
				// reset status
				values.remove("status");
				// The copy gets the stopped status whatever status the source had.
				values.put("status", Integer.valueOf(Consts.ACTION_STATUS_STOPPED));

				// update Date
				ECLDate startDate = ECLDate.parseInt(values.getAsString("startDate"));
				// A start date that is not a selected date is first pinned to the completion day.
				// The type is checked again afterwards, so the date is shifted only if it is then
				// a selected date.
				if (startDate.getType() != ECLDate.DT_SELECTED_DATE) { 
					startDate.setDate(repeatData.completedDate.date);
				}
				if (startDate.getType() == ECLDate.DT_SELECTED_DATE) {
					ECLDate newStartDate = updateDate(startDate, repeatData.repeatKind, repeatData.repeatValue);
					values.remove("startDate");
					values.put("startDate", newStartDate.asStringInt());
				}

				ECLDate deadlineDate = ECLDate.parseInt(values.getAsString("deadlineDate"));
				// Unlike the start date, a deadline that is not a selected date is copied
				// unchanged.
				if (deadlineDate.getType() == ECLDate.DT_SELECTED_DATE) {
					ECLDate newDeadlineDate = updateDate(deadlineDate, repeatData.repeatKind, repeatData.repeatValue);
					values.remove("deadlineDate");
					values.put("deadlineDate", newDeadlineDate.asStringInt());
				}
			
				// unset completedDate
				values.remove("completedDate");
				// An explicit null replaces the completion time copied from the source.
				values.putNull("completedDate");
			}
			// <- end actions modification

			Log.v("goals", table + "<- " + values.toString());
			db.insert(table, null, values);
			originRecords.moveToNext();
		}
		originRecords.close();
	}	
	
	/**
	 * Copies each non-null column of the cursor's current row as a string and writes newId into
	 * columnIdToUpdate. Null columns are left out of cv, so the insert gets no value for them.
	 */
	protected void cloneRecord(Cursor originRecord, long newId, ContentValues cv, String columnIdToUpdate) {
		// clone the record
		for(int i=0;i<originRecord.getColumnCount();i++ ) {
			String columnName = originRecord.getColumnName(i);
			if ( columnIdToUpdate.equals(columnName) ) {
				cv.put(columnName, newId);							
			} else {
				if ( !originRecord.isNull(i) ) {
					cv.put(columnName, originRecord.getString(i));
				}
			}													
		}
	}

	protected void updateCopyDate(SQLiteDatabase db, long actionId) {
		db.execSQL(
			UPDATE_COPY_DATE_SQL,
			new Object[] {
				ECLDateTime.nowInt(),
				actionId
			}
		);
	}

	/**
	 * Shifts the date using Calendar arithmetic. REPEAT_WEEKS with 2 adds 14 days, and
	 * REPEAT_MONTHS with 1 from Jan 31 gives the last day of February. Any other kind returns the
	 * same date.
	 */
	protected ECLDate updateDate(ECLDate date, int repeatKind, int repeatValue) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date.getDate());
		if ( repeatKind == Consts.REPEAT_DAYS ) {
			calendar.add(Calendar.DAY_OF_YEAR, repeatValue);
		} else if ( repeatKind == Consts.REPEAT_WEEKS ) {
			calendar.add(Calendar.DAY_OF_YEAR, repeatValue*7);
		} else if ( repeatKind == Consts.REPEAT_MONTHS ) {
			calendar.add(Calendar.MONTH, repeatValue);
		} else if ( repeatKind == Consts.REPEAT_YEARS ) {
			calendar.add(Calendar.YEAR, repeatValue);
		}
		
		return new ECLDate(calendar.getTime());
	}
	
}
