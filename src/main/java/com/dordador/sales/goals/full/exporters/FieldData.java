/*
 * Holds one export column: its cursor column index, its header title, and how the raw value
 * becomes text. With UNASSIGNED and no provider or converter, CSVExporter writes the column's
 * string value as it is.
 */
package com.dordador.sales.goals.full.exporters;

import com.dordador.sales.goals.full.providers.base.SimpleProvider;

public class FieldData {
	public enum FieldType {UNASSIGNED, DATE, BOOLEAN, BOOLEAN_BY_LENGTH};
	protected int mFieldIdx;
	protected String mFieldTitle;
	protected SimpleProvider mNameProvider;
	protected ValueConverter mValueConverter;
	protected FieldType mFieldType;
	
	public FieldData(int fieldIdx, String fieldTitle, SimpleProvider nameProvider, ValueConverter valueConverter,
			FieldData.FieldType fieldType) {
		super();
		mFieldIdx = fieldIdx;
		mFieldTitle = fieldTitle;
		mNameProvider = nameProvider;
		mValueConverter = valueConverter;
		mFieldType = fieldType;
	}
	
	
}
