/*
 * Returns false to keep the cursor's current row out of the export.
 */
package com.dordador.sales.goals.full.exporters;

import android.database.Cursor;

public interface OnExportRecordListener {
	boolean exportRecord(Cursor cursor);
}
