package com.dordador.sales.goals.full.activities.lists.actionlists;

import android.view.MenuItem;
import android.widget.ImageButton;

import com.dordador.sales.goals.full.Consts;
import com.dordador.sales.goals.full.R;
import com.dordador.sales.goals.full.managers.VisualHelpManager;

/**
 * Class representing a list of NEXT actions
 * Based on ActionList, the following aspects are polymorphic:
 * - The action list to be shown is determined by list ID. Also, the URI must be given
 * - optional actions at the top of list can be overridden
 * - the "add item" function can be modified (add intent must be prepared)
 * @see ActionList.java
 */
public class NextActions extends FilteredActionList {
	
	// ----------------------------------------------------------------
	// Definition of polymorphic aspects
	// ----------------------------------------------------------------
	/**
	 * Method to manipulate prepare data to fill the list
	 */
	@Override
	protected void onCreate() {
		// Keeps the base list layout, since mListLayout is not set here.
		super.onCreate();
		// List values
		mTitle = R.string.next_action_list;
		mBaseUri = Consts.NEXT_ACTIONS_URI;
		mEditUri = Consts.ACTIONS_URI;
		// Earliest deadline first; ties are ordered by e3 name, then e2 name.
		mSortOrder = "t.deadlineDate asc,e3.name asc,e2.name asc";
		mListEmptyMsg = R.string.no_next_actions;
		// A fixed refresh URI, because this list does not depend on a selected object.
		mRefreshInListUri = Consts.REFRESH_NEXT_ACTIONS_URI;
		mFocusBtnDisabled = true;
	}

	@Override
    protected void afterCreate() {
		super.afterCreate();
		// Set the icon
		setHeader(R.drawable.nextaction_32_mp, R.string.next_actions);
		
		// Add on-line help
		ImageButton helpBtn = (ImageButton) this.findViewById(R.id.list_help);
		if(helpBtn != null){
			VisualHelpManager.getInstance().registerView(
					helpBtn, 
					new int[] {},			// Resource views IDs
					new int[] {R.layout.help_next_actions});		// List of layout IDs
		}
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
				// Item ID 2 shows help. Every other ID goes to FilteredActionList, which also
				// handles filtering.
				showHelpWindow(
						R.drawable.nextaction_32_mp,		
						R.string.app_name,
						R.string.dashboard_button_next_actions,
						"help_dashboard_next_actions");
				break;	    		
	    	
		default:
			result = super.onOptionsItemSelected(item);
	    }
	    
	    return result;
	}
	
	/**
	 * Execute the refresh to activate/suspend/dismiss/reactivate actions due by date
	 */
	@Override
	public void refreshListView() {
		// Update the reactive actions
		getContentResolver().query(Consts.UPDATE_AUTO_NEXT_ACTION_URI, null, null, null, null);		
		// Runs after the date-based update query, so the reloaded list already shows actions whose
		// status just changed.
		super.refreshListView();
	}
	
}
