/*
 * Gives access to icon rows at ICONS_URI through the cursor, id and drawable accessors of the base
 * class only. Icons carry no text, so getName and getDescr return null for every id.
 */
package com.dordador.sales.goals.full.providers;

import android.content.ContentResolver;
import android.content.res.Resources;
import android.net.Uri;

import com.dordador.sales.goals.full.Consts;
import com.dordador.sales.goals.full.providers.base.SimpleIconProvider;

/**
 * Data provider for the icons stored in the DB.
 */
public class Icons extends SimpleIconProvider {

	public Icons(ContentResolver cr, Resources res) {
		super(cr, res);
	}

	@Override
	protected Uri getUri() {
		return Consts.ICONS_URI;
	}

	@Override
	public String getDescr(int id) {
		return null;
	}

	@Override
	public String getName(int id) {
		return null;
	}
	
}
