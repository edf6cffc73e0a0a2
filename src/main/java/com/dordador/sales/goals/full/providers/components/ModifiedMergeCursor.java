/*
 * Concatenates several cursors like MergeCursor, but resolves column indexes against a
 * caller-given list of names stripped of table prefixes and expressions, so rows from aliased
 * union queries can be read by alias. The constructor cleans the names once, and getColumnIndex
 * matches against that cleaned list.
 */
package com.dordador.sales.goals.full.providers.components;

import android.database.Cursor;
import android.database.MergeCursor;

// Przystosowany MergeCursor do zapytan typu:
// select id || ... id,...
// union all
// select id || ... id,...
// getColumnIndex() szuka kolumn wg aliasow, bez prefiksow tabel.
public class ModifiedMergeCursor extends MergeCursor {

	protected String[] mColumnNames;
	
	public ModifiedMergeCursor(Cursor[] cursors, String[] columnNames) {
		super(cursors);
		setColumnNames(columnNames);
	}

	/**
	 * Example: "a.id || b.id id" becomes "id id" after cutting at the last dot, then "id" after
	 * cutting at the last space.
	 */
	protected void setColumnNames(String[] columnNames) {
		if (columnNames != null) {
			mColumnNames = new String[columnNames.length];
			for (int i = 0; i < columnNames.length; i++) {
				String columnName = columnNames[i];
				int idx = columnName.lastIndexOf(".");
				if (idx != -1)
					columnName = columnName.substring(idx + 1);
				idx = columnName.lastIndexOf(" ");
				if (idx != -1)
					columnName = columnName.substring(idx + 1);
				mColumnNames[i] = columnName;
			}
		}
	}
	
	@Override
	public int getColumnIndex(String columnName) {
		int idx = 0;
		int result = -1;
		// The comparison ignores case and the first match wins; an unknown name gives -1.
		while (idx < mColumnNames.length && result == -1) {
			if (mColumnNames[idx].equalsIgnoreCase(columnName))
				result = idx;
			++idx;
		}
		return (result);
	}

}
