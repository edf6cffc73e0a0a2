/*
 * Lists the phone contacts linked to one action and shows each contact's name, phone, email and
 * contact state. Rows come from the action's link table: createItem takes the contact id and state
 * from the cursor, then looks up name, phone and email in the system contacts provider. That
 * lookup uses the ContactsContract URIs above API level 4 (DONUT) and the legacy Contacts.People
 * tables otherwise. Each row's state, delete and message buttons carry a ViewId tag that onClick
 * and onLongClick read back. Clicking the state button cycles the state and records the change
 * through changeItem. prepare must run before rows are bound, because it creates the state helper
 * and the toast.
 */
package com.dordador.sales.goals.full.activities.adapters;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.Contacts;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dordador.sales.goals.full.Consts;
import com.dordador.sales.goals.full.R;
import com.dordador.sales.goals.full.dialogs.ListToast;
import com.dordador.sales.goals.full.providers.extended.ContactStates;

public class ContactAdapter extends SimpleCachedAdapter 
implements View.OnLongClickListener {
	public static final String CONTACT_ADAPTER_EXTRA_PREFIX = "ContactAdapter";

	/**
	 * Raw ContactsContract URIs and column names, so the newer provider can be queried by string
	 * without referring to the ContactsContract classes.
	 */
	public static final Uri ContactsContract_Contacts_CONTENT_URI = 
		Uri.parse("content://com.android.contacts/contacts");
	public static final Uri ContactsContract_CommonDataKinds_Phone_CONTENT_URI = 
		Uri.parse("content://com.android.contacts/data/phones");
	public static final Uri ContactsContract_CommonDataKinds_Email_CONTENT_URI = 
		Uri.parse("content://com.android.contacts/data/emails");
	public static final String ContactsContract_Contacts__ID = "_id";
	public static final String PhoneLookup_DISPLAY_NAME = "display_name";
	public static final String ContactsContract_Contacts_HAS_PHONE_NUMBER = 
		"has_phone_number";
	public static final String ContactsContract_CommonDataKinds_DATA = "data1";
	public static final String ContactsContract_CommonDataKind_Phone_NUMBER = "data1";
	public static final String ContactsContract_CommonDataKinds_Phone_CONTACT_ID = 
		"contact_id";
	public static final String ContactsContract_CommonDataKinds_Email_CONTACT_ID = 
		"contact_id";
	/**
	 * Optional; when set, onClick adds its action name to the SMS body text.
	 */
	private ActionNameProvider mActionNameProvider;
	
	public void setActionNameProvider(ActionNameProvider actionNameProvider) {
		mActionNameProvider = actionNameProvider;
	}
	
	public interface ActionNameProvider {
		public String getActionName();
	}
	
	/**
	 * Link rows are read, inserted and deleted through the contacts-of-action URIs, while state
	 * changes go to a separate update URI. The projection puts the contact id in column 0 and the
	 * status in column 1, which createItem reads by position.
	 */
	public ContactAdapter() {
		mExtraPrefix = CONTACT_ADAPTER_EXTRA_PREFIX;
		
		mSelectUri = Consts.ACTION_CONTACTS_URI;
		mInsertUri = Consts.CONTACTS_URI;
		mDeleteUri = Consts.CONTACTS_URI;
		mSelectOneItemUri = Consts.CONTACTS_URI;
		mUpdateUri = Consts.UPDATE_MESSAGE_SENT_URI; 
		mSelectProjection = new String[] { "co._id", "co.contactStatus" };
		mRemoveItemMsgId = R.string.remove_action_contact_question;
		mListItemLayoutId = R.layout.action_contact_item;
	}
	
	/**
	 * Sets only the content resolver, leaving the URIs, prefix and layout unset.
	 * ReadOnlyContactAdapter builds one this way just to call the contact lookup methods.
	 */
	public ContactAdapter(Context context) {
		mContentResolver = context.getContentResolver();
	}
	
	private ContactStates mContactStates;
	private ListToast mListToast;
	
	/**
	 * Calls super.prepare before creating mContactStates and mListToast. updateItemView, onClick
	 * and onLongClick all use these two objects.
	 */
	@Override
	public void prepare(Context context, int aActionId) {
		super.prepare(context, aActionId);
		mContactStates = new ContactStates(context.getResources());
		mListToast = new ListToast(mContext);
	}
	
	@Override
	protected AdapterItem createItem(Cursor c) {
		int contactId = c.getInt(0);
		String[] contact = getContactNameAndPhone(contactId);
		String contactEmail = getContactEmail(contactId);
		// TODO: Refactor hardcoded index position
		return new ContactItem(contactId,
				contact[0],c.getInt(1),contact[1], contactEmail);
	}

	@Override
	protected void fillInsertedRecord(ContentValues cv, AdapterItem item) {
		cv.put("_id", item.mId);
		cv.put("actionId", mParentRecordId);
	}
	
	@Override
	protected int getDeleteDialogIcon(AdapterItem item) {
		return R.drawable.contacts_32_mp_no_bg;
	}							

	@Override
	protected String getDeletedItemWhere(int i) {
		return "_id=" + mDeletedItems.get(i) + " and " + 
		"actionId=" + mParentRecordId;
	}

	protected void updateItemView(final View view, AdapterItem item) {
		
		// A click on the row forwards to the ListView's item click listener with the row's
		// position and id. The row's child buttons keep their own listeners below.
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int position = mListView.getPositionForView(v);
				AdapterView.OnItemClickListener cl = mListView.getOnItemClickListener(); 
				cl.onItemClick(mListView, v, position, mListView.getItemIdAtPosition(position));
			}
		}); 			
		
		ContactItem contactItem = (ContactItem)item; 
		TextView tv;
		tv = (TextView) view.findViewById(R.id.action_contact_item_contact_name_text);        
		tv.setText(contactItem.mName);
		
		// The phone and email are joined with ", " only when both are non-empty. For example,
		// "555" and "a@b" give "555, a@b", and an empty phone gives just "a@b". Both fields must
		// be non-null.
		String phoneAndEmail = contactItem.mPhoneNo; 
		if ( phoneAndEmail.length() > 0 &&
				contactItem.mEmail.length() > 0 ) {
			phoneAndEmail += ", ";
		}
		if ( contactItem.mEmail.length() > 0) {
			phoneAndEmail += contactItem.mEmail;
		}
		tv = (TextView) view.findViewById(R.id.action_contact_item_contact_phone_email_text);        
		tv.setText(phoneAndEmail);
		
		ImageButton ib = (ImageButton) view.findViewById(R.id.action_contact_item_image_button_contact_state);
		// Each button's tag pairs the item with a view type. onClick and onLongClick use the tag
		// to tell which button fired and which contact it belongs to.
		ib.setTag(new ViewId(contactItem, VT_CONTACT_STATE_BTN));
		ib.setOnClickListener(this);
		ib.setOnLongClickListener(this);
		mContactStates.moveTo(contactItem.mContactState);
		ib.setImageDrawable(mContactStates.getDrawable32());
		
		ib = (ImageButton) view.findViewById(R.id.action_contact_item_image_button_delete);        
		ib.setTag(new ViewId(contactItem, VT_DELETE_BTN));
		ib.setOnClickListener(this);
		
		ib = (ImageButton) view.findViewById(R.id.action_contact_item_image_button_message);        
		ib.setTag(new ViewId(contactItem, VT_MESSAGE_BTN));
		ib.setOnClickListener(this);

	}
	
	/**
	 * Adds a freshly picked contact in the not-contacted state. Its name, phone and email are
	 * looked up the same way as in createItem.
	 */
	public void addItem(int contactId) {
		String[] contact = getContactNameAndPhone(contactId);
		String contactEmail = getContactEmail(contactId);
		ContactItem item = new ContactItem(contactId, contact[0], Consts.MS_NOT_CONTACTED, contact[1], contactEmail);
		addItem(item);
	}
	
	/**
	 * Unlike the insert record, this one also carries contactStatus, so a state change made on the
	 * state button is written back.
	 */
	protected void fillChangedRecord(ContentValues cv, AdapterItem item) {
		cv.put("_id", item.mId);
		cv.put("actionId", mParentRecordId);
		cv.put("contactStatus", ((ContactItem)item).mContactState);
	}	
	
	@Override
	protected void afterOpenCursor(Cursor cursor) {
		validateContacts(cursor);
	}

	/**
	 * Deletes the action's link row for each contact id in the cursor that no longer exists in the
	 * contacts provider. The cursor is requeried only when something was deleted, so the list
	 * drops the rows that were removed.
	 */
	protected void validateContacts(Cursor cursor) {
		cursor.moveToFirst();
		boolean changed = false;
		while ( !cursor.isAfterLast() ) {
			int contactId = cursor.getInt(0);
			Cursor contactCursor;
			if  ( Integer.parseInt(Build.VERSION.SDK) > Build.VERSION_CODES.DONUT )	{
				contactCursor = mContentResolver.query( 
						ContentUris.withAppendedId(ContactsContract_Contacts_CONTENT_URI, contactId), 
						new String[] {}, null, null, null );
			} else {
				contactCursor = mContentResolver.query( 
						ContentUris.withAppendedId(Contacts.People.CONTENT_URI, contactId), 
						new String[] { Contacts.People._ID }, null, null, null );
			}
			// An empty result means the contact was deleted from the phone.
			if (contactCursor.getCount() == 0 ) {
				changed = true;
				String where = "_id=" + contactId + " and " + 
				"actionId" + "=" + mParentRecordId;
				mContentResolver.delete(mDeleteUri, where, null );
			}
			contactCursor.close();
			cursor.moveToNext();
		}
		if ( changed ) {
			cursor.requery();
		}
	}
	
	/**
	 * Returns a two-element array holding the name and the phone number. The name falls back to
	 * "(Unnamed contact)" and the phone to "". On the newer provider, a second query fetches a
	 * phone number only when has_phone_number is 1, and the first phone row found is used.
	 */
	protected String[] getContactNameAndPhone(int id) {
		String[] result = new String[2];

		if  ( Integer.parseInt(Build.VERSION.SDK) > Build.VERSION_CODES.DONUT )	{
			Cursor cur = mContentResolver.query( 
					ContentUris.withAppendedId(ContactsContract_Contacts_CONTENT_URI, id), 
					new String[] { PhoneLookup_DISPLAY_NAME, ContactsContract_Contacts_HAS_PHONE_NUMBER }, null, null, null );
			//TODO: Check cur counter
			cur.moveToFirst();
			if ( !cur.isNull(0) ) {
				result[0] = cur.getString(0);
			}
			if ( !cur.isNull(1) ) {
				int hasPhoneNumber = cur.getInt(1);
				if ( hasPhoneNumber == 1 ) {
					Cursor cur2 = mContentResolver.query( 
							ContactsContract_CommonDataKinds_Phone_CONTENT_URI, 
							new String[] { ContactsContract_CommonDataKind_Phone_NUMBER }, 
							ContactsContract_CommonDataKinds_Phone_CONTACT_ID + "=" + id, null, null );
					cur2.moveToFirst();
					if ( !cur2.isNull(0) ) {
						result[1] = cur2.getString(0);
					}
					cur2.close();
				}
			}
			cur.close();
		} else {
			Cursor c = mContentResolver.query( 
					ContentUris.withAppendedId(Contacts.People.CONTENT_URI, id), 
					new String[] { Contacts.People.NAME, Contacts.People.NUMBER }, null, null, null );
			//TODO: Check c counter
			c.moveToFirst();
			if ( !c.isNull(0) ) {
				result[0] = c.getString(0);
			} 
			if ( !c.isNull(1) ) {
				result[1] = c.getString(1);
			}
			c.close();
		}
		
		if ( result[0] == null ) {
			result[0] = "(Unnamed contact)";
		}
		if ( result[1] == null ) {
			result[1] = "";
		}
		
		return result;
	}
	
	/**
	 * Returns data1 of the first email row for the contact, or "" when the contact has no email
	 * rows.
	 */
	protected String getContactEmail(int contactId) {
		Cursor cursor;
		if  ( Integer.parseInt(Build.VERSION.SDK) > Build.VERSION_CODES.DONUT )	{
			cursor = mContentResolver.query( 
					ContactsContract_CommonDataKinds_Email_CONTENT_URI, 
					new String[] { ContactsContract_CommonDataKinds_DATA }, 
					ContactsContract_CommonDataKinds_Email_CONTACT_ID + "=" + contactId, null, null );
		} else {
			cursor = mContentResolver.query( 
					Contacts.ContactMethods.CONTENT_URI, 
					new String[] { Contacts.ContactMethods.DATA }, 
					Contacts.ContactMethods.PERSON_ID + "=" + contactId, null, null );
		}
		
		String result = "";
		if ( cursor.getCount() != 0 ) {
			cursor.moveToFirst();
			result = cursor.getString(0);
		}
		cursor.close();
		return result;
	}
	
	/**
	 * View-type codes stored in ViewId tags for this adapter's extra buttons. VT_DELETE_BTN comes
	 * from the superclass.
	 */
	protected static final int VT_MESSAGE_BTN = 11; 
	protected static final int VT_CONTACT_STATE_BTN = 12;

	/**
	 * super.onClick runs first for any buttons the base class handles, then the message and state
	 * buttons are dispatched by tag.
	 */
	public void onClick(View v) {
		super.onClick(v);
		if ( v.getTag() instanceof ViewId ) {
			ViewId viewId = (ViewId)v.getTag();
			int vt = viewId.viewType;
			ContactItem item = (ContactItem)viewId.item;
			if ( vt == VT_MESSAGE_BTN ) {
				// Opens the SMS composer addressed to the contact's phone. The body is a newline,
				// sms_first_line, a newline and ">", then the action name and a newline when a
				// provider is set, then sms_last_line.
				Intent sendIntent = new Intent(Intent.ACTION_VIEW);
				sendIntent.putExtra("address", item.mPhoneNo);
				String smsBodyText = "\n" + mContext.getString(R.string.sms_first_line) + "\n>";
				if ( mActionNameProvider != null ) {
					smsBodyText += mActionNameProvider.getActionName() + "\n";
				}
				smsBodyText += mContext.getString(R.string.sms_last_line);
				sendIntent.putExtra("sms_body", smsBodyText); 
				sendIntent.setType("vnd.android-dir/mms-sms");
				v.getContext().startActivity(sendIntent);
			} else if (vt == VT_CONTACT_STATE_BTN) {
				// Moves the state to the next one after the current state and stores its id on the
				// item. changeItem records the edit, the icon is refreshed, and a toast with the
				// state description is shown near the row.
				mContactStates.moveToNext(item.mContactState);
				item.mContactState = mContactStates.getId();
				changeItem(item.mId);
				((ImageButton)v).setImageDrawable(mContactStates.getDrawable32());
				mListToast.showListToast((View)v.getParent(), 
						mContactStates.getDescr(),
		                -35);				
			}
		}
	}
	
	/**
	 * A long press on the state button resets it to not contacted. The method returns true only
	 * for that button, so other long presses are not consumed.
	 */
	public boolean onLongClick(View v) {
		boolean handled = false;
		if ( v.getTag() instanceof ViewId ) {
			ViewId viewId = (ViewId)v.getTag();
			int vt = viewId.viewType;
			ContactItem item = (ContactItem)viewId.item;
			if ( vt == VT_CONTACT_STATE_BTN) {
				mContactStates.moveTo(Consts.MS_NOT_CONTACTED);
				item.mContactState = mContactStates.getId();
				changeItem(item.mId);
				((ImageButton)v).setImageDrawable(mContactStates.getDrawable32());
				mListToast.showListToast((View)v.getParent(), 
						mContactStates.getDescr(),
		                -35);
				handled = true;
			}
		}
		return handled;
	}

	@Override
	public AdapterItem createNewItem() {
		return new ContactItem();
	}
	
}
