/*
 * Describes one export: the cursor to read, the output file's base name, and the ordered list of
 * FieldData columns that CSVExporter walks for both the header and the rows. The add overloads
 * resolve the title resource and return this, so columns can be chained in column order.
 */
package com.dordador.sales.goals.full.exporters;

import android.content.Context;
import android.database.Cursor;

import com.dordador.sales.goals.full.providers.base.SimpleProvider;

import java.util.ArrayList;

public class ExportData extends ArrayList<FieldData> {
	protected Cursor mCursor;
	protected String mFileName;
	protected Context mContext;
	protected AfterExportListener mAfterExportListener;
	protected OnExportRecordListener mExportRecordListener;
	
	public ExportData(Cursor cursor, int fileNameId, Context context) {
		super();
		mCursor = cursor;
		// Resolved once here from the string resource and reused for every export of this object.
		mFileName = context.getString(fileNameId);
		mContext = context;
	}
	
	public ExportData add(int fieldIdx, int fieldTitleId, SimpleProvider nameProvider,
			ValueConverter valueConverter, FieldData.FieldType fieldType) {
		FieldData data = new FieldData(fieldIdx, mContext.getString(fieldTitleId),
				nameProvider, valueConverter, fieldType);
		add(data);
		return this;
	}

	public ExportData add(int fieldIdx, int fieldTitleId) {
		// These overloads leave unused options null and the type UNASSIGNED, so the column is read
		// as a plain string unless a provider or converter is given.
		return add(fieldIdx, fieldTitleId, null, null, FieldData.FieldType.UNASSIGNED);
	}

	public ExportData add(int fieldIdx, int fieldTitleId, SimpleProvider nameProvider) {
		return add(fieldIdx, fieldTitleId, nameProvider, null, FieldData.FieldType.UNASSIGNED);
	}

	public ExportData add(int fieldIdx, int fieldTitleId, ValueConverter valueConverter) {
		return add(fieldIdx, fieldTitleId, null, valueConverter, FieldData.FieldType.UNASSIGNED);
	}

	public ExportData add(int fieldIdx, int fieldTitleId, FieldData.FieldType fieldType) {
		return add(fieldIdx, fieldTitleId, null, null, fieldType);
	}

	public void setAfterExportListener(AfterExportListener afterExportListener) {
		mAfterExportListener = afterExportListener;
	}
	
	public void setOnExportRecordListener(OnExportRecordListener exportRecordListener) {
		mExportRecordListener = exportRecordListener;
	}
	
	/**
	 * CSVExporter calls this with the cursor on the current row. With no listener set, every row
	 * is written.
	 */
	public boolean exportRecord() {
		if (mExportRecordListener == null)
			return true;
		return mExportRecordListener.exportRecord(mCursor);
	}
}
