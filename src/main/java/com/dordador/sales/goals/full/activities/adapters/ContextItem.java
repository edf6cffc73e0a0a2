/*
 * Extends the base list item with the drawable resource id of a context's 32-pixel icon. The id is
 * saved as a third string and parsed back from index 2.
 */
package com.dordador.sales.goals.full.activities.adapters;

public class ContextItem extends AdapterItem {
	/**
	 * Resource id taken from the icon32 column; ContextAdapter loads it with getDrawable.
	 */
	int mRes32Id;

	public ContextItem(int id, String name, int res32Id) {
		super(id, name);
		mRes32Id = res32Id;
	}
	
	public ContextItem() {}
	
	@Override
	public String[] getAsStringArray() {
		return new String[] { "" + mId, mName, "" + mRes32Id };
	}
	
	@Override
	protected void restoreFromStringArray(String[] data) {
		super.restoreFromStringArray(data);
		mRes32Id = Integer.valueOf(data[2]);
	
	}
}
