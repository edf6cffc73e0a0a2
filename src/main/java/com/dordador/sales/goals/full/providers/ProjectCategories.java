/*
 * Lists project categories from PROJECT_CATS_WITH_INBOX_URI with an explicit projection, so names
 * are read straight from the cursor rather than from resources.
 */
package com.dordador.sales.goals.full.providers;

import android.content.ContentResolver;
import android.content.res.Resources;
import android.net.Uri;

import com.dordador.sales.goals.full.Consts;
import com.dordador.sales.goals.full.providers.base.SimpleIconProvider;

public class ProjectCategories extends SimpleIconProvider {

	/**
	 * Column order matters: id and the two icon ids sit at indices 0, 1 and 2 to match the
	 * base-class indices, and the name lands at index 3 for mNameFieldIdx.
	 */
	protected final static String[] PROJECTION = { "pc._id", "ic.resourceId16", "ic.resourceId32", "e.name" };

	public ProjectCategories(ContentResolver cr, Resources res) {
		super(cr, res);
	}

	@Override
	protected Uri getUri() {
		return Consts.PROJECT_CATS_WITH_INBOX_URI;
	}

	@Override
	public void prepare(ContentResolver cr, String filter) {
		mCursor = cr.query(getUri(), PROJECTION,
				filter, null, null);
		mCursor.moveToFirst();
	}

	protected int mNameFieldIdx = 3;
	
	@Override
	public String getDescr(int id) {
		return null;
	}

	@Override
	public String getName(int id) {
		// Moves the shared cursor to this id, so afterwards getId and the icon getters also refer
		// to that row.
		moveTo(id);
		return mCursor.getString(mNameFieldIdx);
	}

}
