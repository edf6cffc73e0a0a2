/*
 * Extends the base list item with a contact state, phone number and email for ContactAdapter rows.
 * It saves them to a Bundle after the id and name, and restores them from indexes 2 to 4.
 */
package com.dordador.sales.goals.full.activities.adapters;

public class ContactItem extends AdapterItem {

	public ContactItem(int id, String name, int contactState, String phoneNo, String email) {
		super(id, name);
		mContactState = contactState;
		mPhoneNo = phoneNo;
		mEmail = email;
	}
	
	public ContactItem() {}

	public int mContactState;
	public String mPhoneNo;
	public String mEmail;
	
	/**
	 * The order here is id, name, state, phone, email, and restoreFromStringArray reads the same
	 * positions.
	 */
	@Override
	public String[] getAsStringArray() {
		return new String[] { "" + mId, mName,  "" + mContactState, mPhoneNo, mEmail };
	}
	
	@Override
	protected void restoreFromStringArray(String[] data) {
		super.restoreFromStringArray(data);
		mContactState = Integer.valueOf(data[2]);
		mPhoneNo = data[3];
		mEmail = data[4];
	}
}
