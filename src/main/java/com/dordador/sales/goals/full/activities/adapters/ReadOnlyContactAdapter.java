/*
 * Shows a fixed, non-editable list of contacts built once from a cursor of contact ids. The
 * constructor reads column 0 of each row. addContact looks up the name, phone and email through
 * ContactAdapter's lookup methods and keeps them in mItems, which the BaseAdapter methods then
 * serve by position.
 */
package com.dordador.sales.goals.full.activities.adapters;

import android.content.Context;
import android.database.Cursor;
import android.provider.Contacts;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordador.sales.goals.full.R;

import java.util.ArrayList;

public class ReadOnlyContactAdapter extends BaseAdapter {

	protected final ArrayList<Contact> mItems = new ArrayList<Contact>();
		
	protected class Contact {
		int mId;
		String mName;
		String mPhone;
		String mEmail;
	}

	protected Context mContext;
	protected int mItemLayout;
	
	/**
	 * Reads the whole cursor at once, starting from the first row; an empty cursor gives an empty
	 * list. The cursor is not closed here.
	 */
	public ReadOnlyContactAdapter(Context context, int itemLayout, Cursor cursor) {
		mContext = context;
		mItemLayout = itemLayout;
		cursor.moveToFirst();
		while ( !cursor.isAfterLast() ) {
			addContact(cursor.getInt(0));
			cursor.moveToNext();
		}
	}
	
	protected final String[] NAME_PHONE_PROJ = new String [] {
        Contacts.People.NAME,
        Contacts.People.NUMBER
	};

	protected final String[] EMAIL_PROJ = new String [] {
        Contacts.ContactMethods.DATA,
	};
	
	protected void addContact( final int contactId ) {
		Contact contact = new Contact();
		contact.mId = contactId;
		// TODO refactor this contact editing
		ContactAdapter adapter = new ContactAdapter(mContext); 
		String[] contactNameAndPhone = adapter.getContactNameAndPhone(contactId);
		contact.mName = contactNameAndPhone[0];
		contact.mPhone = contactNameAndPhone[1];
		contact.mEmail = adapter.getContactEmail(contactId);
		mItems.add(contact);
	}
	
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	
	@Override
	public long getItemId(int position) {
		// The item id is the contact id, not the list position.
		return mItems.get(position).mId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View result;
		if ( convertView != null ) {
			result = convertView;
		} else {
			result = LayoutInflater.from(mContext).inflate(mItemLayout, null);
		}
        
    	
        Contact currentItem = mItems.get(position);
        ImageView iv = (ImageView) result.findViewById(R.id.pick_list_element_image_view2);
        iv.setVisibility(View.GONE);

        TextView tv = (TextView) result.findViewById(R.id.pick_list_element_text_view);
                        
        tv.setText( currentItem.mName );
        tv.setPadding(4, 0, 0, 0);
        tv = (TextView) result.findViewById(R.id.pick_list_element_text_view2);
        tv.setText( currentItem.mPhone );
        ImageView icon = (ImageView) result.findViewById(R.id.pick_list_element_image_view_selection);
        icon.setImageResource(R.drawable.btn_radio_off );
		
        return result;
	}
		
}
