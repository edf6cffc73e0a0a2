/*
 * Writes the rows of a cursor to a CSV file in the external storage root, with one column per
 * FieldData in the order the ExportData list holds them. export stores the data and context in
 * fields that the later steps read. doExport then opens the file, writes a header of field titles,
 * writes each row that exportRecord accepts, and closes the file. The after-export listener runs
 * last, and the generated file name is returned.
 */
package com.dordador.sales.goals.full.exporters;

import android.content.Context;
import android.os.Environment;
import android.text.format.Time;
import android.util.Log;

import com.dordador.sales.goals.full.R;
import com.dordador.sales.goals.full.types.ECLDate;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class CSVExporter {
	protected static final String SEPARATOR = ",";
	protected static final String QUOTE = "\"";
	/**
	 * Open only between prepareOutput and closeOutput.
	 */
	protected BufferedWriter mWriter;
	protected ExportData mData;
	protected Context mContext;
	
	public String export(ExportData dataToExport, Context context) throws IOException {
		mData = dataToExport;
		mContext = context;
		String result = doExport();
		// Reached only when doExport returns normally; an IOException skips the listener.
		if (mData.mAfterExportListener != null)
			mData.mAfterExportListener.afterExport();
		return result;
	}
	
	protected String doExport() throws IOException {
		String result = prepareOutput();
		writeHeaderLine();
		try {
			// Moves the shared cursor itself, so it ends past the last row; exportRecord and
			// getFieldString both read whichever row is current.
			for(mData.mCursor.moveToFirst(); !mData.mCursor.isAfterLast(); mData.mCursor.moveToNext()) {
				if (mData.exportRecord())
					writeRecordLine();
			}
		} finally {
			closeOutput();
		}
		return result;
	}
	
	protected String prepareOutput() throws IOException {
		Time now = new Time();
		now.setToNow();
		// The name is the ExportData base name, an underscore, the current local time in RFC 2445
		// form, and .csv. Only this name is returned, not the full path.
		String fileName = mData.mFileName + "_" + now.format2445() + ".csv";
		File root = Environment.getExternalStorageDirectory();
		File file = new File(root, fileName);
		// FileWriter replaces any file that already has this name.
		FileWriter writer = new FileWriter(file);
		mWriter = new BufferedWriter(writer);
		return fileName;
	}
	
	protected void closeOutput() throws IOException {
		mWriter.close();
	}
	
	protected void writeHeaderLine() throws IOException {
		String line = "";
		for(FieldData field : mData) {
			line += field.mFieldTitle + SEPARATOR;
		}
		// Drops the trailing separator. The list needs at least one field, since with none the
		// substring end would be -1.
		line = line.substring(0, line.length() - SEPARATOR.length());
		mWriter.write(line + "\n");
	}

	protected void writeRecordLine() throws IOException {
		String line = "";
		for(FieldData field : mData) {
			line += getFieldString(field) + SEPARATOR;
		}
		line = line.substring(0, line.length() - SEPARATOR.length());
		Log.v("goals", line);
		mWriter.write(line + "\n");
	}
	
	protected String getFieldString(FieldData field) {
		String result;
		// A name provider wins over a converter, which wins over the field type. Example: the
		// value 2 gives exp_no for BOOLEAN, which needs exactly 1, but exp_yes for
		// BOOLEAN_BY_LENGTH, which takes any positive number.
		if (field.mNameProvider != null) {
			result = field.mNameProvider.getName(mData.mCursor.getInt(field.mFieldIdx));
		} else if (field.mValueConverter != null) {
			result = field.mValueConverter.convert(mData.mCursor.getString(field.mFieldIdx));
		} else if (field.mFieldType == FieldData.FieldType.DATE) {
			result = ECLDate.intToExt(mData.mCursor.getString(field.mFieldIdx));
		} else if (field.mFieldType == FieldData.FieldType.BOOLEAN) {
			if(mData.mCursor.getInt(field.mFieldIdx) == 1) {
				result = mContext.getString(R.string.exp_yes);
			} else {
				result = mContext.getString(R.string.exp_no);
			}
		} else if (field.mFieldType == FieldData.FieldType.BOOLEAN_BY_LENGTH) {
			if(mData.mCursor.getInt(field.mFieldIdx) > 0) {
				result = mContext.getString(R.string.exp_yes);
			} else {
				result = mContext.getString(R.string.exp_no);
			}
		} else {
			result = mData.mCursor.getString(field.mFieldIdx);
		}
		// A null value, whether from the cursor or a converter, becomes an empty, unquoted cell.
		if (result == null) {
			result = "";
		} else {
			// A value with a comma, quote or line break is quoted and its quotes doubled, e.g.
			// a"b,c becomes "a""b,c".
			if (result.contains(SEPARATOR) || result.contains(QUOTE) || result.contains("\n")) {
				result = result.replace(QUOTE, QUOTE + QUOTE);
				result = QUOTE + result + QUOTE;
			}
		}
		return result;
	}

}
