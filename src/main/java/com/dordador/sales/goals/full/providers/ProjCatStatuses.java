/*
 * Maps project-category status rows from PROJ_CAT_STATUSES_URI to the active or inactive label.
 */
package com.dordador.sales.goals.full.providers;

import android.content.ContentResolver;
import android.content.res.Resources;
import android.net.Uri;

import com.dordador.sales.goals.full.Consts;
import com.dordador.sales.goals.full.R;
import com.dordador.sales.goals.full.providers.base.SimpleIconProvider;

public class ProjCatStatuses extends SimpleIconProvider {

	public ProjCatStatuses(ContentResolver cr, Resources res) {
		super(cr, res);
	}

	@Override
	protected Uri getUri() {
		return Consts.PROJ_CAT_STATUSES_URI;
	}

	@Override
	public String getDescr(int id) {
		// The prefix is a fixed English literal, not a resource. An unknown id still yields a
		// description ending in the invalid-status text.
		return "Status: Category " + getName(id);
	}

	@Override
	public String getName(int id) {
		if(id==Consts.PROJECT_CAT_STATUS_ACTIVE)
			return mResources.getString(R.string.active);
		if(id==Consts.PROJECT_CAT_STATUS_INACTIVE)
			return mResources.getString(R.string.inactive);
		else return mResources.getString(R.string.action_status_invalid);
	}

}
