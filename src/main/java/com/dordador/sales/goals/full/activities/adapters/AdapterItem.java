/*
 * Holds the id and display name of one list row and saves or restores it in a Bundle as a string
 * array. Subclasses extend getAsStringArray and restoreFromStringArray with extra fields in the
 * same index order, so a saved row can be read back.
 */
package com.dordador.sales.goals.full.activities.adapters;

import android.os.Bundle;

public class AdapterItem {
	public static String EXTRA_PREFIX_ITEM = "item";
	
	int mId;
	String mName;

	public AdapterItem(int id, String name) {
		mId = id;  
		mName = name;
	}
	
	public AdapterItem() {
	}

	public String[] getAsStringArray() {
		return new String[] { "" + mId, mName };
	}
	
	public void saveAsExtra(Bundle outState, String extraPrefix, int i) {
		outState.putStringArray( extraPrefix + "-" + EXTRA_PREFIX_ITEM + i, getAsStringArray() );
	}

	protected void restoreFromStringArray(String[] data) {
		// Index 0 holds the id as decimal text, as written by getAsStringArray; a non-numeric
		// value makes Integer.valueOf throw NumberFormatException.
		mId = Integer.valueOf(data[0]) ;
		mName = data[1];
	}

	/**
	 * Builds the same key as saveAsExtra, for example prefix ContactAdapter and i 3 give
	 * ContactAdapter-item3. It returns false and leaves the fields unchanged when that key is
	 * absent.
	 */
	public boolean restoreFromExtra(Bundle savedInstanceState, String extraPrefix, int i) {
		String extraKey = extraPrefix + "-" + EXTRA_PREFIX_ITEM + i;
		if ( savedInstanceState.containsKey(extraKey) ) {
			restoreFromStringArray(savedInstanceState.getStringArray(extraKey));
			return true;
		} else {
			return false;
		}
	}
}
