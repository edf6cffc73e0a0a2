package com.dordador.sales.goals.full.activities.base;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.dordador.sales.goals.full.R;

// this class is not intended to be directly called from the manifest
public abstract class PickList extends ListActivity {
	
	// intent's extra that is used to restrict items that appear in the list
	static final public String INTENT_EXTRA_SELECTION_NOT_IN = "selection_not_in";

	// Main activity fields
	protected Intent mIntent;
	/**
	 * Obtained through managedQuery(), so the activity manages its lifecycle.
	 */
	protected Cursor mCursor;

	// fields used mostly when activity is created
	protected String mItemName;			// name to be used in "There are no items ..." message	
	protected String mItemNamePlural;	// plural item name to be used in "There are no items ..." message
	protected String mTitle;			// title to be displayed on the upper part of a screen
	protected int mListLayout;			// resource identifier of a layout that has a list and OK/Cancel buttons
	protected int mListItemLayout;		// resource identifier of a layout for a single list item
	protected String mSortOrder;		// how to sort an item list (optional)
	protected String[] mAdapterFields;	// fields from a cursor that will be used for display
	protected int[] mAdapterControls;	// controls that will be used for display relating to mAdapterFields
	protected Uri mBaseUri;				// main URI that will be used to query items
	protected Uri mAddUri;				// URI that will be called when user clicks "Add item" button
	protected String mMainTableAlias;	// alias of a table selected in the "FROM" statement
	protected String[] mQueryFields; 	// which query fields will the query return
	protected Bitmap mSelectionOn, mSelectionOff;	// icons that will be used for "selected" and "unselected" states
	protected ListView mListView;
	protected int mUnassignId;			// this value is to be returned as a result if the user
										// choses to unassign an item. 
	protected View mSelectedItem = null;	// list item that is currently selected
	/**
	 * Stays -1 when the intent has no data or its last path segment is not a number.
	 */
	protected long mSelectedItemId = -1;
	protected BaseAdapter mAdapter;
	static final public int SELECTION_ON = R.drawable.btn_radio_on;
	static final public int SELECTION_OFF = R.drawable.btn_radio_off;
	private ImageButton mAddButton;
	
	// Main menu fields
	protected final int MENU_ADD = 1;

	// Setting this field to "true" makes pick list show a button that
	// allows to unassign an item. 
	// Setting this field to "true" movates subsequent setting of mUnassignId field.
	protected boolean mUnassignVisible = false;		

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mSelectionOn = BitmapFactory.decodeResource(getResources(), SELECTION_ON);
		mSelectionOff = BitmapFactory.decodeResource(getResources(), SELECTION_OFF);

		// find out which items are currently assigned (if any) -- so that the corresponding
		// list items are selected
		try {
			// A data URI ending in /5 gives 5. A null URI or a non-numeric segment throws, and the
			// exception leaves -1.
			mSelectedItemId = Integer.valueOf(getIntent().getData().getLastPathSegment()).intValue();
		} catch (Exception e) {
			// ignore exception
		}
		
		// call inherited class for initialization of descendant's fields
		onCreate();

		// query for data		
		mIntent = getIntent();

		// check if additional restrictions regarding which items will appear in the list
		// have been placed
		String querySelection = null;
		if (getIntent().hasExtra(INTENT_EXTRA_SELECTION_NOT_IN)) {
			querySelection = getIntent().getExtras().getString(INTENT_EXTRA_SELECTION_NOT_IN);
			
			// Example: alias "c" and extra " 3, x,7" give "c._id NOT IN (3,7)".
			querySelection = mMainTableAlias + "." + "_id" + " NOT IN (" + toIdList(querySelection) + ")";
		}
		
		// Runs after the descendant's onCreate(), which must already have set mBaseUri,
		// mQueryFields and mSortOrder.
		mCursor = managedQuery(mBaseUri, mQueryFields, querySelection, null, mSortOrder);

		// A window feature must be requested before setContentView(), or the platform throws.
		requestWindowFeature(Window.FEATURE_LEFT_ICON);
		setContentView(R.layout.pick_list);
		
		if (mCursor.getCount() == 0) {
			Toast.makeText(this, getThereAreNoItemsMessage(), Toast.LENGTH_LONG).show();
		}
		
		// Valid only after the feature was requested above.
		getWindow().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.dialog_picklist);
		setTitle(mTitle);

		// Needs mCursor, so it must come after the query.
		onCreateAdapter();
		
		// bind the adapter created above to the ListView
		mListView = (ListView) findViewById(android.R.id.list);
		mListView.setAdapter(mAdapter);

		// create intent for the "Add item" button
		mAddButton = (ImageButton) findViewById(R.id.pick_list_image_button_add);
		mAddButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent addIntent = new Intent(Intent.ACTION_INSERT, mAddUri);
				startActivity(addIntent);
			}
		});

		// The unassign option is hidden when it is disabled or the current selection already
		// equals mUnassignId.
		if (!mUnassignVisible || mSelectedItemId == mUnassignId) {
			findViewById(R.id.pick_list_image_button_unassign).setVisibility(View.GONE);
			findViewById(R.id.pick_list_text_unassign).setVisibility(View.GONE);
		} else {
			ImageButton unassignButton = (ImageButton) findViewById(R.id.pick_list_image_button_unassign);
			unassignButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The result code itself carries the chosen value; picking a row returns its
					// id as an int the same way.
					setResult(mUnassignId, mIntent);
					finish();
				}
			});
			
			TextView unassignText = (TextView) findViewById(R.id.pick_list_text_unassign);
			unassignText.setText("No " + mItemName);
		}
	}

	/**
	 * Converts a comma separated list of record ids into a list of numbers
	 * that can be placed in the "NOT IN" clause. Entries that are not numbers are skipped.
	 */
	private static String toIdList(String ids) {
		// Only parsed numbers are written, so the result contains only digits, minus signs and
		// commas. Example: "3, ,x,7" gives "3,7".
		StringBuilder result = new StringBuilder();
		if (ids != null) {
			for (String part : ids.split(",")) {
				String s = part.trim();
				if (s.length() == 0) {
					continue;
				}
				try {
					long id = Long.parseLong(s);
					if (result.length() > 0) {
						result.append(",");
					}
					result.append(id);
				} catch (NumberFormatException e) {
					// skip entries that are not record ids
				}
			}
		}
		return result.toString();
	}

	protected void onCreateAdapter() {
		mAdapter = new SimpleCursorAdapter(this, mListItemLayout, mCursor,
				mAdapterFields, mAdapterControls) {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View v = super.getView(position, convertView, parent);
				
				// Recycling list view causes that when scrolling up or down,
				// the view that was selected as "old" is now marked as new.
				// The following code fixes this.
				if (convertView == mSelectedItem) {
					mSelectedItem = v;
				}
				
				// Hidden on every row; onGetView() runs afterwards and may show it again.
				TextView second = (TextView) v.findViewById(R.id.pick_list_element_text_view2);
				second.setVisibility(View.GONE);
				
				onGetView(position, v);

				return v;
			}
			
			@Override
			public void bindView(View view, Context context, Cursor cursor) {
				super.bindView(view, context, cursor);
				
				// mCursor is the cursor given to the adapter, which has been moved to the row
				// being bound. Column 0 must hold the record id.
				boolean isItemSelected = PickList.this.mCursor.getInt(0) == mSelectedItemId;
				
				// If we are currently parsing the selected item,
				// we need to save this information for future img switches.
				if (isItemSelected) {
					mSelectedItem = view;
				}
				
				// The selection image is set after this hook, so it overrides any change the hook
				// makes to that ImageView.
				afterBindView(view, context, cursor);
								
				setSelectionImage(view, isItemSelected);
			}		
		};		
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		if (mSelectedItem != null) {
			// Clears the previous selection so that only one row shows as selected.
			setSelectionImage(mSelectedItem, false);
		}
		
		mSelectedItem = v;
		mSelectedItemId = id;
		
		setSelectionImage(mSelectedItem, true);

		// return selected item id as an activity result
		setResult((int) id, mIntent);
		finish();
	}

	protected void setSelectionImage(View view, boolean selected) {
		ImageView imageView = (ImageView) view.findViewById(R.id.pick_list_element_image_view_selection);
		
		// we need to check if the item is currently selected to choose
		// the proper selection image
		if (selected) {
			imageView.setImageBitmap(mSelectionOn);
		} else {
			imageView.setImageBitmap(mSelectionOff);
		}
	}
	
	protected String getThereAreNoItemsMessage() {
		// The format string receives the plural name first, then the singular name.
		return String.format(getResources().getString(R.string.pick_list_there_are_no_items_defined), 
				mItemNamePlural, mItemName);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Does the same as the "Add item" button.
		menu.add(0, MENU_ADD, 0, R.string.add).setIcon(
				android.R.drawable.ic_menu_add);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case MENU_ADD:
			// create intent for the "Add item" button
			Intent addIntent = new Intent(Intent.ACTION_INSERT, mAddUri);
			startActivity(addIntent);
			
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	/**
	 * This function is called each time a list item view is bound to cursor data.
	 * This function alows you to perform an additional processing of the bound
	 * view.
	 */
	public void afterBindView(View view, Context context, Cursor cursor) {
		
	}
	
	/**
	 * This function is called when view is being retrieved. By default, this function
	 * does nothing. It gives an opportunity to modify list item's view, depending on
	 * some business logic flags. 
	 */
	public void onGetView(int position, View view) {
		
	}

	protected abstract void onCreate();
}
