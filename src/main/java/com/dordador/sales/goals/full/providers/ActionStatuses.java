/*
 * Serves action-status rows from ACTION_STATUSES_URI and turns status ids into localized labels.
 * Row navigation and icons come from SimpleIconProvider; this class only supplies the query URI
 * and the mapping from id to text.
 */
package com.dordador.sales.goals.full.providers;

import android.content.ContentResolver;
import android.content.res.Resources;
import android.net.Uri;

import com.dordador.sales.goals.full.Consts;
import com.dordador.sales.goals.full.R;
import com.dordador.sales.goals.full.providers.base.SimpleIconProvider;

public class ActionStatuses extends SimpleIconProvider {

	public ActionStatuses(ContentResolver cr, Resources res) {
		super(cr, res);
	}

	@Override
	protected Uri getUri() {
		return Consts.ACTION_STATUSES_URI;
	}
	
	/**
	 * Reads the id of the row the cursor is on, so the result follows the last moveTo, moveToNext
	 * or moveToFirst call. Any id other than the five known statuses yields the invalid-status
	 * string.
	 */
	public int getStatusStringId() {
		int id = getId();
		if(id==Consts.ACTION_STATUS_STOPPED) return R.string.action_status_stopped;
		if(id==Consts.ACTION_STATUS_DONE) return R.string.action_status_done;
		if(id==Consts.ACTION_STATUS_STARTED) return R.string.action_status_started;
		if(id==Consts.ACTION_STATUS_DELEGATED) return R.string.action_status_delegated;
		if(id==Consts.ACTION_STATUS_CANCELLED) return R.string.action_status_cancelled;
		else return R.string.action_status_invalid;
	}
	
	/**
	 * Puts the localized word from R.string.status in front of getName(id), so an unknown id still
	 * gives a description ending in the invalid-status text.
	 */
	@Override
	public String getDescr(int id) {
		return mResources.getString(R.string.status) + ": " + getName(id);
	}

	/**
	 * Same mapping as getStatusStringId, but for an id passed in, and it leaves the cursor where
	 * it is.
	 */
	@Override
	public String getName(int id) {
		if(id==Consts.ACTION_STATUS_STOPPED) return mResources.getString(R.string.action_status_stopped);
		if(id==Consts.ACTION_STATUS_DONE) return mResources.getString(R.string.action_status_done);
		if(id==Consts.ACTION_STATUS_STARTED) return mResources.getString(R.string.action_status_started);
		if(id==Consts.ACTION_STATUS_DELEGATED) return mResources.getString(R.string.action_status_delegated);
		if(id==Consts.ACTION_STATUS_CANCELLED) return mResources.getString(R.string.action_status_cancelled);
		else return mResources.getString(R.string.action_status_invalid);
	}

}
