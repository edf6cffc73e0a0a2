package com.dordador.sales.goals.full.activities.lists.actionlists;

import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.MenuItem;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordador.sales.goals.full.Consts;
import com.dordador.sales.goals.full.R;
import com.dordador.sales.goals.full.managers.VisualHelpManager;

/**
 * Class representing a list of actions by CONTEXT
 * Based on ActionList, the following aspects are polymorphic:
 * - The action list to be shown is determined by list ID. Also, the URI must be given
 * - optional actions at the top of list can be overridden
 * - the "add item" function can be modified (add intent must be prepared)
 * - THE FILTERING MENU OPTION IS ENABLED
 * @see ActionList.java
 */
public class ByContext extends FilteredActionList {
	/**
	 * Context ID parsed from the intent data. It builds the refresh URI, the title query and the
	 * add-item extra.
	 */
	protected int mContextId;
	
	// ----------------------------------------------------------------
	// Definition of polymorphic aspects
	// ----------------------------------------------------------------
	/**
	 * Method to manipulate prepare data to fill the list
	 */
	@Override
	protected void onCreate() {
		// Base defaults are set first, so the assignments below override them.
		super.onCreate();
		
		mListLayout = R.layout.action_list_header;
		mTitle = R.string.by_context;
		// The same intent URI is the list source and gives mContextId. Its last path segment must
		// be a numeric ID (".../7" gives 7), or Integer.valueOf throws.
		mBaseUri = getIntent().getData();
		mEditUri = Consts.ACTIONS_URI;
		// Retrieve ID (GTD context object ID)
		mContextId = Integer.valueOf(getIntent().getData().getLastPathSegment());
		// Rows with higher fi.sortOrder1 come first, then the earliest deadline, then e3 and e2
		// names alphabetically.
		mSortOrder = "fi.sortOrder1 desc,t.deadlineDate asc,e3.name asc,e2.name asc";
		mListEmptyMsg = R.string.no_actions_assigned_to_context;
		mFocusBtnDisabled = true;
		
		// Enable filtering				
		mFiltering = true;
	}
	
	/**
	 * Method to be called at the end of ActionList.onCreate();	
	 * Update the title values with those of the selected context/goal
	 * @see ActionList.afterCreate()
	 */
	@Override
	protected void afterCreate() {
		super.afterCreate();
		// Fills the header views from the context row once base creation is done.
		updateTitle();
		
		// Add on-line help
		ImageButton helpBtn = (ImageButton) this.findViewById(R.id.list_help);
		// Layouts without a help button skip registration.
		if(helpBtn != null){
			VisualHelpManager.getInstance().registerView(
					helpBtn, 
					new int[] {},			// Resource views IDs
					new int[] {R.layout.help_by_context});		// List of layout IDs
		}
	}
	
	/**
	 * Method to provide the final URI to refresh the list
	 */
	@Override
	protected Uri getRefreshInListUri() {
		// Depends on the ID (ID 7 gives REFRESH_BY_CONTEXT_LIST_URI + "/7"), so this overrides the
		// method instead of setting a fixed mRefreshInListUri.
		return ContentUris.withAppendedId(Consts.REFRESH_BY_CONTEXT_LIST_URI, mContextId);
	}

	/**
	 * Update the window title values with the attribute of the object to be queried
	 */
	public void updateTitle() {
		// The context row must exist. Columns are read by position in projection order: 0 is the
		// name, 1 is the drawable resource ID.
		Uri uri = ContentUris.withAppendedId(Consts.CONTEXTS_URI, mContextId);
		String projection[] = { "e.name", "ic.resourceId32 icon32"};
		Cursor cursor = this.getContentResolver().query(uri, projection, null, null, null);	
		cursor.moveToFirst();

		// Set icon
		Drawable icon = this.getResources().getDrawable(cursor.getInt(1));
		// The icon is forced to 32x32 pixels whatever the drawable's own size.
		icon.setBounds(new Rect(0, 0, 32, 32));
		((ImageView) this.findViewById(R.id.action_list_left_image_view)).setImageDrawable(icon);

		((TextView) this.findViewById(R.id.action_list_left_text_view)).setText(cursor.getString(0));
		cursor.close();
	}
	
	/**
	 * Method to be invoked just before we use the add-item intent
	 * Intents can be assumed not to be null
	 */
	@Override
	protected void onPrepareAddItemIntent(Intent addIntent) {
		// A new action started from this list gets the current context ID under the "contextId"
		// key.
		addIntent.putExtra("contextId", mContextId);
	}
	
	// ----------------------------------------------------------------
	// Native methods
	// ----------------------------------------------------------------
	/**
	 * Select the option to activate
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
	    switch(item.getItemId()) {	    	
	    	// The help button has been pressed...
			case MENU_HELP:
				// Item ID 2 is the help entry. Any other ID falls through to the base handler.
				showHelpWindow(
						R.drawable.context_32_mp,		
						R.string.app_name,
						R.string.by_context,
						"help_dashboard_by_context");
				break;	    		
	    		   
		default:
			result = super.onOptionsItemSelected(item);
	    }
	    
	    return result;
	}
	
}
