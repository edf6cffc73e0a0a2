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
	 * Reads the id of the cursor's current row, not a passed id. Ids 1 to 5 map to status strings;
	 * any other id maps to the invalid string.
	 */
	public int getStatusStringId() {
		int id = getId();
		if(id==1) return R.string.action_status_stopped;
		if(id==2) return R.string.action_status_done;
		if(id==3) return R.string.action_status_started;
		if(id==4) return R.string.action_status_delegated;
		if(id==5) return R.string.action_status_cancelled;
		else return R.string.action_status_invalid;
	}
	
	@Override
	public String getDescr(int id) {
		return mResources.getString(R.string.status) + ": " + getName(id);
	}

	/**
	 * Uses the same id-to-string mapping as getStatusStringId, so the two must be changed
	 * together.
	 */
	@Override
	public String getName(int id) {
		if(id==1) return mResources.getString(R.string.action_status_stopped);
		if(id==2) return mResources.getString(R.string.action_status_done);
		if(id==3) return mResources.getString(R.string.action_status_started);
		if(id==4) return mResources.getString(R.string.action_status_delegated);
		if(id==5) return mResources.getString(R.string.action_status_cancelled);
		else return mResources.getString(R.string.action_status_invalid);
	}

}
