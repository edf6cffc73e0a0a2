/*
 * Shows a list of assigned contacts to pick from, with the add button hidden. The no-argument
 * onCreate fills the inherited PickList fields: title, a query asking only for _id, the row layout
 * and the base URI. onCreateAdapter then builds a ReadOnlyContactAdapter over that layout and
 * cursor.
 */
package com.dordador.sales.goals.full.activities.pickLists;

import android.os.Bundle;
import android.view.View;

import com.dordador.sales.goals.full.Consts;
import com.dordador.sales.goals.full.R;
import com.dordador.sales.goals.full.activities.adapters.ReadOnlyContactAdapter;
import com.dordador.sales.goals.full.activities.base.PickList;

public class ContactPickList extends PickList {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Hidden after super.onCreate, so the layout already exists when the button is looked up.
		findViewById(R.id.pick_list_layout_add_button).setVisibility(View.GONE);
	}

	@Override
	protected void onCreate() {
		mTitle = getString(R.string.select_contact);
		mQueryFields = new String[] {
				"_id",
		};

		mListItemLayout = R.layout.pick_list_element;

		mAdapterFields = new String[] {
		};

		mAdapterControls = new int[] {
		};

		mBaseUri = Consts.ASSIGNED_CONTACTS_URI;

		mItemName = getString(R.string.contact_item);
		mItemNamePlural = getString(R.string.contact_item_plural);
	}

	@Override
	protected void onCreateAdapter() {
		mAdapter = new ReadOnlyContactAdapter(this, mListItemLayout, mCursor);
	}
}
