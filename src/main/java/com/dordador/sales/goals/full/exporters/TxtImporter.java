/*
 * Imports actions from actions.txt in the external storage root, one per non-empty line, inserting
 * each through the content resolver with fixed default fields. Ids start one above the value the
 * id query returns. getActionCount gives the number inserted by the last doImport.
 */
package com.dordador.sales.goals.full.exporters;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Environment;

import com.dordador.sales.goals.full.Consts;
import com.dordador.sales.goals.full.dialogs.JobWithProgressDlg;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class TxtImporter {
	protected int mActionCount;

	public void doImport(Context context, JobWithProgressDlg dlg) throws IOException {
		File root = Environment.getExternalStorageDirectory();
		File file = new File(root, "actions.txt");
		FileInputStream fileInputStream = new FileInputStream(file);
		InputStreamReader inputReader = new InputStreamReader(fileInputStream);
		// Reads with the platform default charset.
		BufferedReader buffReader = new BufferedReader(inputReader);
		int recordId = getRecordId(context);
		mActionCount = 0;
		String line;
		try {
			do {
				line = buffReader.readLine();
				if (line != null && line.length() > 0) {
					insertAction(context, recordId, line);
					mActionCount++;
				}
				// The id advances on blank lines too. Example: the id query returns 10 and the
				// lines are a, empty, b; a gets 11, b gets 13, and the count is 2.
				recordId++;
			} while (line != null);
		} finally {
			// Closing the byte stream also ends reading for the readers wrapped around it.
			fileInputStream.close();
		}
	}
	
	protected int getRecordId(Context context) {
		Cursor cursor = context.getContentResolver().query(Consts.ACTIONS_GETID_URI, null, null, null, null);
		cursor.moveToFirst();
		// Expects the query to return at least one row, with the base id in its first column.
		int result = cursor.getInt(0) + 1;
		cursor.close();
		return result;
	}
	
	protected void insertAction(Context context, int recordId, String line) {
		ContentValues values = new ContentValues();
		values.put("_id", recordId);
		values.put("name", line);
		values.put("startDate", "<none>");
		values.put("deadlineDate", "<none>");
		values.put("status", 1);
		values.put("durationHours", 1);
		values.put("focusId", 1);
		values.put("projectId", 2);
		values.put("inbox", 1);
		values.put("isNextActions", 0);
		values.put("notify", 0);
		values.put("repeatKind", -1);
		context.getContentResolver().insert(Consts.ACTIONS_URI, values);
	}
	
	public int getActionCount() {
		return mActionCount;
	}
}
