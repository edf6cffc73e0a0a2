/*
 * Serves focus rows from FOCUSES_URI and maps the four focus ids to localized labels. The second
 * constructor passes a selection filter on to the query, which limits the rows the cursor holds.
 */
package com.dordador.sales.goals.full.providers;

import android.content.ContentResolver;
import android.content.res.Resources;
import android.net.Uri;

import com.dordador.sales.goals.full.Consts;
import com.dordador.sales.goals.full.R;
import com.dordador.sales.goals.full.providers.base.SimpleIconProvider;

public class Focuses extends SimpleIconProvider {

	public Focuses(ContentResolver cr, Resources res) {
		super(cr, res);
	}

	public Focuses(ContentResolver cr, Resources res, String filter) {
		super(cr, res, filter);
	}

	
	@Override
	protected Uri getUri() {
		return Consts.FOCUSES_URI;
	}

	/**
	 * Uses the id of the current cursor row; unknown ids fall back to the action_status_invalid
	 * resource.
	 */
	public int getFocusStringId() {
		int id = getId();
		if(id==Consts.FOCUS_SOON) return R.string.focus_soon;
		if(id==Consts.FOCUS_LATER) return R.string.focus_later;
		if(id==Consts.FOCUS_IMMEDIATE) return R.string.focus_immediate;
		if(id==Consts.FOCUS_NEXT) return R.string.focus_next;
		else return R.string.action_status_invalid;
	}

	@Override
	public String getDescr(int id) {
		return mResources.getString(R.string.focus) + ": " + getName(id);
	}

	/**
	 * The later and immediate entries get a literal English suffix marking the lowest and highest
	 * focus.
	 */
	@Override
	public String getName(int id) {
		if(id==Consts.FOCUS_SOON) return mResources.getString(R.string.focus_soon);
		if(id==Consts.FOCUS_LATER) return mResources.getString(R.string.focus_later) +  " (lowest)";
		if(id==Consts.FOCUS_IMMEDIATE) return mResources.getString(R.string.focus_immediate) + " (highest)";
		if(id==Consts.FOCUS_NEXT) return mResources.getString(R.string.focus_next);
		else return mResources.getString(R.string.action_status_invalid);
	}

}
