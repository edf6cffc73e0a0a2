package com.dordador.sales.goals.full.activities.lists.actionlists;

import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.dordador.sales.goals.full.Consts;
import com.dordador.sales.goals.full.R;
import com.dordador.sales.goals.full.activities.RefocusWizard1;
import com.dordador.sales.goals.full.managers.HelpManager;
import com.dordador.sales.goals.full.managers.HelpRecord;
import com.dordador.sales.goals.full.managers.VisualHelpManager;

/**
 * Class representing the fifth step to refocus
 * We use the ActionList as the basic model to display the list of candidate tasks
 * that might be revised in the refocus. List contents are modified slightly to adapt to this context
 *  
 */
public class RefocusWizard5 extends FilteredActionList{
	/**
	 * Set by any click routed through onClick. It selects the result code returned by the next and
	 * back buttons.
	 */
	protected boolean mModified = false;

	// ----------------------------------------------------------------
	// Polymorphic methods
	// ----------------------------------------------------------------
	@Override
	protected void onCreate() {
		super.onCreate();

		// Use different layout for this window
		mListLayout = R.layout.refocus_wizard_5;
		mTitle = R.string.refocus_wizard_window_title;
		mBaseUri = Consts.REFOCUS_LIST_URI;
		mEditUri = Consts.ACTIONS_URI;
		// Grouped by e3 name, then e2 name, then earliest deadline within each group.
		mSortOrder = "e3.name asc,e2.name asc,t.deadlineDate asc";
		mListEmptyMsg = R.string.refocus_wizard_no_actions_in_candidate_list_msg;
		// Refreshing the list goes through the candidate-list preparation URI.
		mRefreshInListUri = Consts.PREPARE_CANDIDATE_LIST_URI;
	}

	@Override
	protected void afterCreate() {
		super.afterCreate();
        // Bottom button bindings
        Button nextBtn = (Button) this.findViewById(R.id.refocus_wizard_button_next);
        nextBtn.setOnClickListener(new Button.OnClickListener(){
			public void onClick(View v) {
                // We return the operation result
				setResult(mModified ? RefocusWizard1.RESULT_NEXT_MODIFIED : RefocusWizard1.RESULT_NEXT);
				finish();
			}
        });

        Button backBtn = (Button) this.findViewById(R.id.refocus_wizard_button_back);
        backBtn.setOnClickListener(new Button.OnClickListener(){
			public void onClick(View v) {
                // We return the operation result
				setResult(mModified ? RefocusWizard1.RESULT_BACK_MODIFIED : RefocusWizard1.RESULT_BACK);
				finish();
			}
        });
        
        // Add help button binding
        ImageButton helpBtn = (ImageButton) this.findViewById( R.id.refocus_wizard_image_button_help);
        // The help button is optional in the layout.
        if(helpBtn != null) 
        	VisualHelpManager.getInstance().registerView(helpBtn, new int[]{}, new int[]{R.layout.help_refocus_step5} );
	}
	
	/**
	 * Trap button events. By default update the modified marker
	 */
	@Override
    public void onClick(View view){
		// The base click handling runs first. Every click then marks the step modified, even one
		// that changes nothing.
		super.onClick(view);
		mModified = true;
	}

	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    boolean result = true;
	    switch(item.getItemId()) {
	    // The help button has been pressed...
		case MENU_HELP:
	    	// Help here goes through HelpManager with a HelpRecord, not showHelpWindow as in the
	    	// other lists.
	    	HelpRecord helpRec = new HelpRecord(
	    			R.drawable.focus_32_mp, 
	    			getString(R.string.html_help_refocus5_title1),
	    			getString(R.string.html_help_refocus5_title2),
	    			"new_help_refocus_step_5_actions");	    	
	    	HelpManager.getInstance().showHelpWindow(this, helpRec);
	    	break;
		default:
			result = super.onOptionsItemSelected(item);
	    }
	    return result;
	}
		
}
