package com.dordador.sales.goals.full.activities.lists.actionlists;

import android.view.Menu;
import android.view.MenuItem;

import com.dordador.sales.goals.full.R;
import com.dordador.sales.goals.full.dialogs.ByContextFiltering;

/**
 * Class representing a derived ActionList where filtering by context/objective is enabled
 * Based on ActionList, we add reusable facilities to enable the filtering
 * @see ActionList.java
 */
public class FilteredActionList extends ActionList {
	/**
	 * Must not clash with the other menu IDs in these lists (30 for inbox cleanup, 2 for help).
	 */
	private static final int MENU_FILTERING = 33;
	/**
	 * Off unless a subclass sets it in onCreate, before the options menu is built.
	 */
	protected boolean mFiltering = false;

	/**
	 * Initialization
	 */
	@Override
	protected void onCreate() {
		super.onCreate();
		// Filtering values should be updated at list build time
		mUseIsInListFlag = true;	// "isInNextList"
		mWarnIfListIsEmpty = true;
		mViewOptions = false;
	}
	
	/**
	 * Option selection
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		ByContextFiltering dialog;
	    switch(item.getItemId()) {
	    	// Display CONTEXT selection dialog
			case MENU_FILTERING:
				dialog = new ByContextFiltering(this);
				// The dialog reports back through onResult on this activity.
				dialog.setOnResultListener(this);
				dialog.show();
				break;

			default:
				result = super.onOptionsItemSelected(item);
	    }

	    return result;
	}

	/**
	 * Create the options menu
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Add the common list menu options and fetch the options list
		super.onCreateOptionsMenu(menu);
		// Add filtering by context/objective window
		if(mFiltering){
			// The option appears only when mFiltering was set before the menu was created.
			menu.add(0, MENU_FILTERING, 0, R.string.filtering).setIcon(R.drawable.menu_settings);
		}
		return true;
	}

	/**
	 * default method to manage the activity results
	 * @param sender The window that sends the result
	 * @param result Result code
	 */
	@Override
	public void onResult(Object sender, int result){
		if(sender instanceof ByContextFiltering){
			// Result 1 applies the filter. The cursor is reloaded before the adapter is rebuilt so
			// the adapter binds the new data. Any other result leaves the list unchanged.
			if(result == 1){
				// Fill the list
				this.prepareCursor();
				// Rebuild the list
				this.createAdapter();
			}
		} else {
			// Results from other windows keep the base handling.
			super.onResult(sender, result);
		}
	}

}
