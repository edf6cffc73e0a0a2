/*
 * Shows the inbox action list. onCreate fills the inherited list settings after the base call, and
 * afterCreate sets the header and registers the help view. The options menu adds an inbox clean-up
 * entry next to the inherited ones. Filtering is inherited but mFiltering is never set to true, so
 * FilteredActionList adds no filtering entry. Clean-up asks for confirmation, runs a provider
 * query on the clean-up URI and then closes the activity.
 */
package com.dordador.sales.goals.full.activities.lists.actionlists;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageButton;

import com.dordador.sales.goals.full.Consts;
import com.dordador.sales.goals.full.R;
import com.dordador.sales.goals.full.managers.VisualHelpManager;

public class Inbox extends FilteredActionList
{
	/**
	 * Menu ID for the clean-up entry; it must stay distinct from the other IDs handled in this
	 * chain, such as the filtering ID 33.
	 */
	protected final int MENU_CLEAN_UP = 30;

	// ------------------------------------
	// Redefined methods for common lifecycle
	// ------------------------------------
	/**
	 * Initialization
	 */
	@Override
    protected void onCreate() {
		super.onCreate();
		// List values
		mListLayout = R.layout.action_list_header;
		mTitle = R.string.inbox_list;
		mBaseUri = Consts.INBOX_URI;
		mEditUri = Consts.ACTIONS_URI;
		mSortOrder = "t.modifyDate desc";
		mListEmptyMsg = R.string.no_actions_in_inbox;
		mRefreshBtn = false;
    }
	
	@Override
    protected void afterCreate() {
		super.afterCreate();
		updateTitle();
		// Set the icon
		setHeader(R.drawable.inbox_32_mp, R.string.dashboard_button_inbox);
		
		// Add on-line help
		ImageButton helpBtn = (ImageButton) this.findViewById(R.id.list_help);
		if(helpBtn != null){
			VisualHelpManager.getInstance().registerView(
					helpBtn, 
					new int[] {},			// Resource views IDs
					new int[] {R.layout.help_inbox});		// List of layout IDs
		}
	}

	/**
	 * Empty override; the header text and icon come from setHeader in afterCreate instead.
	 */
	public void updateTitle() {}

	// ----------------------------------------------------------------
	// Native methods
	// ----------------------------------------------------------------
	/**
	 * Create the options menu
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Add "cleanup inbox" option
		menu.add(0, MENU_CLEAN_UP, 0, R.string.clean_up_inbox).setIcon(R.drawable.clean_up_inbox_32_rj);
		return true;
	}

	/**
	 * Select the option to activate
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
	    switch(item.getItemId()) {
	    	case MENU_CLEAN_UP:
	    		new AlertDialog.Builder(this)
	    	       	.setIcon(R.drawable.dialog_info)
	    	       	.setTitle(R.string.app_name)
	    	       	.setMessage(R.string.clean_up_inbox_msg)
	    	       	.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener(){
	    	       		public void onClick(DialogInterface dlg, int btn) {
	    	       			// The query is issued only for its effect on the provider; its result
	    	       			// is not used.
	    	       			getContentResolver().query(Consts.CLEAN_UP_INBOX_URI, null, null, null, null);
	    	       			// Closing the activity after clean-up means the emptied list is never
	    	       			// redrawn here.
	    	       			finish();
	    	       		}
	    	       	})
	    	       	.setNegativeButton(R.string.no, null)
	    	       	.show();
	    		break;

			// The help button has been pressed...
			case MENU_HELP:
				showHelpWindow(
						R.drawable.inbox_32_mp,		
						R.string.app_name,
						R.string.inbox,
						"help_dashboard_inbox");
				break;	    		
  	    		
			// Any other item, including the filtering entry, goes to FilteredActionList.
			default:
				result = super.onOptionsItemSelected(item);
	    }
	    
	    return result;
	}
	
}
