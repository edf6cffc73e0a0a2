package com.dordador.sales.goals.full.activities.adapters;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.dordador.sales.goals.full.R;

import java.util.ArrayList;

/**
 * This adapter is used for displaying a list of database records that are linked to the current form.
 * Added, changed and deleted items are cached and written to the database only when
 * updateDatabase() is called.
 */
public abstract class SimpleCachedAdapter extends BaseAdapter implements View.OnClickListener{
	// constants that identify list elements
	static protected final int VT_DELETE_BTN = 1;

	/**
	 * Used as the bundle marker key and as the prefix of every saved key, e.g.
	 * "SimpleCachedAdapter-added". Two adapters saving into the same bundle need different
	 * prefixes, or one overwrites the other.
	 */
	public String mExtraPrefix = "SimpleCachedAdapter";
	static protected final String EXTRA_PREFIX_ADDED = "added";
	static protected final String EXTRA_PREFIX_CHANGED = "changed";
	static protected final String EXTRA_PREFIX_DELETED = "deleted";


	protected ContentResolver mContentResolver;
	protected Resources mResources;

	protected Context mContext;
	
	protected ListView mListView;
	
	protected int mParentRecordId;
	protected int mListItemLayoutId;
	protected String[] mSelectProjection;
	protected int mRemoveItemMsgId;
		
	protected Uri mSelectUri;
	protected Uri mSelectOneItemUri;
	protected Uri mInsertUri;
	protected Uri mDeleteUri;
	protected Uri mUpdateUri;
	
	/**
	 * mItems holds what the list shows. The three lists below hold item ids (mId), not positions,
	 * and record edits not yet written to the database.
	 */
	protected final ArrayList<AdapterItem> mItems = new ArrayList<AdapterItem>();
	protected final ArrayList<Integer> mAddedItems = new ArrayList<Integer>();
	protected final ArrayList<Integer> mDeletedItems = new ArrayList<Integer>();
	protected final ArrayList<Integer> mChangedItems = new ArrayList<Integer>();

	/**
	 * Appends to mItems without clearing it, so callers that reload must clear first, as revert()
	 * does.
	 */
	protected void getData() {
		Cursor c = mContentResolver.query(
				ContentUris.withAppendedId(mSelectUri, mParentRecordId), 
				mSelectProjection, 
				null, 
				null, 
				null
				);
		
		// Runs before any row is read, so a subclass can look up column indexes here.
		afterOpenCursor(c);

		// iterate through the related records
		c.moveToFirst();
		// An empty cursor is already after the last row, so no items are added.
		while (c.isAfterLast() == false) {
			AdapterItem item = createItem(c);
			mItems.add(item);		
			
			c.moveToNext();
		}
		
		c.close();		
	}
	
	/**
	 * A function that is called right after opening a cursor.
	 */
	protected void afterOpenCursor(Cursor c){ 
		
	}

	/**
	 * Updates records in the database table based on modified data in java collections.
	 */
	public void updateDatabase() {
		// One ContentValues is reused for every record and cleared each time, so no column from a
		// previous record leaks into the next.
		ContentValues values = new ContentValues();
		
		// insert added items
		for(int i=0; i<mAddedItems.size(); i++) {
			// Every id in mAddedItems must still be in mItems, or getAddedItem() returns null.
			// deleteItem() keeps this by removing the id from the added list.
			AdapterItem item = getAddedItem(i);
			values.clear();
			fillInsertedRecord(values, item);
			mContentResolver.insert(mInsertUri, values);
		}
		
		// update changed items
		for(int i=0; i<mChangedItems.size(); i++) {
			AdapterItem item = getChangedItem(i);
			values.clear();
			fillChangedRecord(values, item);
			mContentResolver.update(mUpdateUri, values, null, null);
		}
		
		// delete removed items
		for(int i=0; i<mDeletedItems.size(); i++) {
			// The argument is a position in mDeletedItems, not an item id.
			String where = getDeletedItemWhere(i);
			// The pending lists are not cleared here, so a second call repeats the same inserts,
			// updates and deletes.
			mContentResolver.delete(mDeleteUri, where, null);
		}
	}
	
	abstract protected void fillInsertedRecord(ContentValues values, AdapterItem item);
	abstract protected void fillChangedRecord(ContentValues values, AdapterItem item);
	abstract protected String getDeletedItemWhere(int position);
	
	/**
	 * @return The ids of the items currently in the list as a string of numbers separated with commas
	 * (without spaces).
	 */
	public String getCurrentlyAssignedItemsIds() {
		// Example: ids 3, 7 and 12 give "3,7,12". An empty list gives an empty string.
		String result = "";
		
		for (int i=0; i<mItems.size(); i++) {
			if (result.length() > 0) {
				result += ",";	
			}
			result += mItems.get(i).mId;
		}
		
		return result;
	}
	
	public AdapterItem getAddedItem(int position) {
		int itemId = mAddedItems.get(position);
		return getAdapterItem(itemId);
	}
	
	public AdapterItem getChangedItem(int position) {
		int itemId = mChangedItems.get(position);
		return getAdapterItem(itemId);
	}
	
	/**
	 * @return The item object with the given id. Returns null if the given item id
	 * is not present in the list. 
	 */
	public AdapterItem getAdapterItem(int itemId) {
		AdapterItem result = null;
		// Linear search that stops at the first item with a matching id.
		for (int i=0; (i<mItems.size()) && (result == null); i++) {
			if (mItems.get(i).mId == itemId) {
				result = mItems.get(i);
			}
		}
		return result;
	}
	
	public boolean contains(int itemId) {
		return getAdapterItem(itemId) != null;
	}

	/**
	 * Fills a single AdapterItem with information from the database table.
	 * @param itemId - table identifier of the item
	 * @return - newly created item that is filled with data
	 */
	protected AdapterItem createItem(int itemId) {
		Uri uri = ContentUris.withAppendedId(mSelectOneItemUri, itemId);
		Cursor c = mContentResolver.query(uri, mSelectProjection, null, null, null);
		// Only the first row of the result is used.
		c.moveToFirst();
		AdapterItem result = createItem(c);
		c.close();
		return result;
	}
	
	/**
	 * Creates an AdapterItem object with data from the database cursor
	 */
	abstract protected AdapterItem createItem(Cursor c);
	
	/**
	 * Adds a given item to the list of items and marks it as added.
	 */
	public void addItem(AdapterItem item) {
		// No duplicate check is made; callers can use contains() first.
		mItems.add(item);
		
		// remove the item from the deleted items collection if it is there: it is still in the
		// database, so it is not added again
		int idx = mDeletedItems.indexOf(item.mId);
		if (idx != -1) {
			mDeletedItems.remove(idx);		
		} else {
			mAddedItems.add(item.mId);
		}
		
		notifyDataSetChanged();
	}
	
	/**
	 * Adds the given item id to the list of changed items.
	 */
	public void changeItem(int itemId) {
		// Duplicates are not filtered, so an id changed twice is updated twice by
		// updateDatabase().
		mChangedItems.add(itemId);
	}
	
	/**
	 * Adds the item corresponding to the given item id.
	 * @param itemId - identifier of an item to be added
	 */
	public void addItem(int itemId) {
		AdapterItem item = createItem(itemId);
		addItem(item);
	}
	
	/**
	 * Deletes an item from the list. Depending on the insertion status, item is
	 * removed from one or two auxiliary data structures: added items, changed items. 
	 */
	protected void deleteItem(AdapterItem item) {
		// Does not call notifyDataSetChanged(); the caller must, as onClick() does after
		// confirmation.
		int idx;
		
		// If the item has been added by the user, it should be removed 
		// from added items, since it is not in the database yet.
		idx = mAddedItems.indexOf(item.mId);
		if (idx != -1) {
			mAddedItems.remove(idx);
		}
		
		// If the item has been changed by the user, it should be removed 
		// from changed items list.
		idx = mChangedItems.indexOf(item.mId);
		if (idx != -1) {
			mChangedItems.remove(idx);
		}
		
		mDeletedItems.add(item.mId);
		// Removes by object identity or equals(), not by id.
		mItems.remove(item);
	}
	
	/**
	 * @return The number of items user has currently assigned.
	 */
	public int assignedContextsCount() {
		return mItems.size();
	}

	@Override
	public void onClick(View v) {
		// Only views whose tag is a ViewId react; other tags are ignored.
		if (v.getTag() instanceof ViewId) {
			ViewId vId = (ViewId) v.getTag();
			final int viewType = vId.viewType;
			final AdapterItem item = vId.item;

			if (viewType == VT_DELETE_BTN) {
				new AlertDialog.Builder(mContext)
				.setIcon(getDeleteDialogIcon(item))
				.setTitle(item.mName)
				.setMessage(mRemoveItemMsgId)
				.setPositiveButton(R.string.yes,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									DialogInterface dlg, int btn) {
								// The item was captured from the tag when the button was clicked,
								// not when the dialog is confirmed.
								deleteItem(item);
								notifyDataSetChanged();
							}
				})
				.setNegativeButton(R.string.no, null)
				.show();
			}
		}
	}

	/**
	 * Depending on a type of items in the adapter, icons in the "Delete" dialog differ.
	 * This function determines which icon will the adapter use.
	 */
	protected abstract int getDeleteDialogIcon(AdapterItem item);



	////////////////////////////////////
	// Functions inherited from BaseAdapter class 
	////////////////////////////////////	
	public void prepare(Context context, int parentRecordId) {
		// Must be called before the adapter is used, since getData() needs the resolver. A second
		// call appends the rows again.
		mContentResolver = context.getContentResolver();
		mResources = context.getResources();
		mParentRecordId = parentRecordId;
		mContext = context;
		getData();
	}
	
	/**
	 * Sets the id of the parent record whose linked items are displayed.
	 */
	public void setActionId(int actionId) {
		// Only affects later loads; items already in mItems stay until revert() or prepare().
		mParentRecordId = actionId;
	}
	
	@Override
	public int getCount() {
		return mItems.size();		
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);		
	}

	@Override
	public long getItemId(int position) {
		return mItems.get(position).mId;		
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = null;
		
		if (convertView != null) {
			v = convertView;
		} else {
			LayoutInflater li = LayoutInflater.from(mContext);
			v = li.inflate(mListItemLayoutId, null);
		}

		AdapterItem item = mItems.get(position);
		updateItemView(v, item);

		return v;
	}

	/**
	 * This function copies values from the provided list item to the corresponding
	 * views that show it.
	 */
	abstract protected void updateItemView(View v, AdapterItem item);
	
	public void setListView(ListView listView) {
		mListView = listView;
	}
	
	/**
	 * Creates an empty AdapterItem. This is called when the list is restored from a bundle.
	 */
	abstract public AdapterItem createNewItem();
	
	/**
	 * Resets all entered data and restores it to the initial state (just as if the activity
	 * was created just now.)
	 */
	public void revert() {	
		// Clearing the pending lists drops all unsaved edits before reloading from the database.
		mItems.clear();
		mAddedItems.clear();
		mDeletedItems.clear();
		mChangedItems.clear();

		getData();

		notifyDataSetChanged();
	}
	

	public void saveState(final Bundle outState) {
		// restoreState() ignores the bundle unless this marker is present.
		outState.putBoolean(mExtraPrefix, true);
		outState.putIntegerArrayList(mExtraPrefix + "-" + EXTRA_PREFIX_ADDED, mAddedItems);
		outState.putIntegerArrayList(mExtraPrefix + "-" + EXTRA_PREFIX_DELETED, mDeletedItems);
		outState.putIntegerArrayList(mExtraPrefix + "-" + EXTRA_PREFIX_CHANGED, mChangedItems);

		for (int i=0; i<mItems.size(); i++) {
			// Items are stored under consecutive indexes 0, 1, 2 and so on. restoreState() stops
			// at the first index that cannot be restored.
			mItems.get(i).saveAsExtra(outState, mExtraPrefix, i);
		}
	}
	
	protected void restoreArray(Bundle outState, String prefix, ArrayList<Integer> array) {
		// A missing key leaves the list as it is rather than clearing it.
		if (outState.containsKey(prefix)) {
			array.clear();
			array.addAll(outState.getIntegerArrayList(prefix));
		}
	}
	
	public void restoreState(final Bundle savedInstanceState) {
		if (savedInstanceState.containsKey(mExtraPrefix)) {
			restoreArray(savedInstanceState, mExtraPrefix + "-"  + EXTRA_PREFIX_ADDED, mAddedItems);
			restoreArray(savedInstanceState, mExtraPrefix + "-"  + EXTRA_PREFIX_DELETED, mDeletedItems);
			restoreArray(savedInstanceState, mExtraPrefix + "-"  + EXTRA_PREFIX_CHANGED, mChangedItems);

			// The list is rebuilt from the bundle rather than the database, so unsaved added items
			// reappear. No notifyDataSetChanged() is called here.
			mItems.clear();
			AdapterItem item = createNewItem();
			// mItems.size() is the next index to read, which matches the indexes used by
			// saveState().
			while (item.restoreFromExtra(savedInstanceState, mExtraPrefix, mItems.size())) {
				mItems.add(item);

				item = createNewItem();
			}
		}
	}
	

	/**
	 * Tag placed on clickable views of a row, pairing the view type with the item it belongs to.
	 */
	public class ViewId {
		public int viewType;
		public AdapterItem item;
		
		public ViewId(AdapterItem item, int viewType) {
			this.item = item;
			this.viewType = viewType;
		}
	}
}
