/*
 * Keeps one contact state id and maps it to a display name, a description and 16- or 32-pixel
 * icons. moveTo and moveToFirst set the state directly. moveToNext sets it to the successor of the
 * id passed in, so repeated calls cycle through not contacted, contacted and needs contact. Every
 * getter without an argument reads the stored id.
 */
package com.dordador.sales.goals.full.providers.extended;

import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.dordador.sales.goals.full.Consts;
import com.dordador.sales.goals.full.R;
import com.dordador.sales.goals.full.providers.base.SimpleProvider;

public class ContactStates implements SimpleProvider {

	protected final String TAG = "ContactStates";
	protected int mStateId;
	protected Resources mResources;
	
	public ContactStates(Resources resources) {
		mResources = resources;
	}
	
	public void moveTo(int id) {
		mStateId = id;
	}
	
	@Override
	public void moveToNext(int id) {
		if (id == Consts.MS_NOT_CONTACTED)
			mStateId = Consts.MS_CONTACTED;
		else if (id == Consts.MS_CONTACTED)
				mStateId = Consts.MS_NEEDS_CONTACT;
		else
			mStateId = Consts.MS_NOT_CONTACTED;
	}

	@Override
	public void moveToFirst() {
		mStateId = Consts.MS_NOT_CONTACTED;
	}

	@Override
	public int getId() {
		return (mStateId);
	}

	@Override
	public int getResourceId16() {
		// Ids other than contacted and needs contact fall through to the "no" icon, which matches
		// the "None" name.
		return (mStateId == Consts.MS_CONTACTED ? 
					R.drawable.msg_sent_16_mp :
					mStateId == Consts.MS_NEEDS_CONTACT ?
						R.drawable.msg_htb_sent_16_mp :
					    R.drawable.msg_no_16_mp);
	}

	@Override
	public int getResourceId32() {
		return (mStateId == Consts.MS_CONTACTED ? 
				R.drawable.msg_sent_32_mp :
				mStateId == Consts.MS_NEEDS_CONTACT ?
					R.drawable.msg_htb_sent_32_mp :
				    R.drawable.msg_no_32_mp);
	}

	@Override
	public Drawable getDrawable16() {
		// setBounds gives the drawable a 16 by 16 area at 0,0; without bounds a drawable has zero
		// size when drawn.
		Drawable drawable = mResources.getDrawable(getResourceId16());
		drawable.setBounds(new Rect(0, 0, 16, 16));
		return (drawable);
	}

	@Override
	public Drawable getDrawable32() {
		Drawable drawable = mResources.getDrawable(getResourceId32());
		drawable.setBounds(new Rect(0, 0, 32, 32));
		return (drawable);
	}

	@Override
	public String getName(int id) {
		return (id == Consts.MS_CONTACTED ? "Contacted" : id == Consts.MS_NEEDS_CONTACT ? "Needs Contact" : "None");
	}

	@Override
	public String getDescr(int id) {
		return ("Status: " + getName(id));
	}

	@Override
	public String getName() {
		return (getName(getId()));
	}

	@Override
	public String getDescr() {
		return (getDescr(getId()));
	}

}
