/*
 * Maps project status ids to labels and picks one of two query URIs: the full status list, or
 * PROJECT_STATUSES_AI_URI when the provider is built with activeInactiveOnly.
 */
package com.dordador.sales.goals.full.providers;

import android.content.ContentResolver;
import android.content.res.Resources;
import android.net.Uri;

import com.dordador.sales.goals.full.Consts;
import com.dordador.sales.goals.full.R;
import com.dordador.sales.goals.full.providers.base.SimpleIconProvider;

public class ProjectStatuses extends SimpleIconProvider {

	protected boolean mActiveInactiveOnly = false;
	
	public ProjectStatuses(ContentResolver cr, Resources res, boolean activeInactiveOnly) {
		// Calls the empty base constructor and runs prepare only after setting the flag. prepare
		// asks getUri for the URI, and getUri reads mActiveInactiveOnly. Going through super(cr,
		// res) would run the query while the flag still reads false.
		super();
		mActiveInactiveOnly = activeInactiveOnly;
		prepare(cr, null);
		mResources = res;
	}
	
	@Override
	protected Uri getUri() {
		if(mActiveInactiveOnly)
			return Consts.PROJECT_STATUSES_AI_URI;
		else
			return Consts.PROJECT_STATUSES_URI;
	}

	@Override
	public String getName(int id) {
		if(id==Consts.PROJECT_STATUS_ACTIVE) return mResources.getString(R.string.active);
		if(id==Consts.PROJECT_STATUS_INACTIVE) return mResources.getString(R.string.inactive);
		if(id==Consts.PROJECT_STATUS_DROPPED) return mResources.getString(R.string.dropped);
		if(id==Consts.PROJECT_STATUS_FINISHED) return mResources.getString(R.string.finished);
		if(id==Consts.PROJECT_STATUS_INACTIVE_UNTIL) return mResources.getString(R.string.inactive_until);
		else return mResources.getString(R.string.action_status_invalid);
	}
	
	@Override
	public String getDescr(int id) {
		// A fixed English prefix followed by the localized name; unknown ids end in the
		// invalid-status text.
		return "Status: Project " + getName(id);
	}

}
