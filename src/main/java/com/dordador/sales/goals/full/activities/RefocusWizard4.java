/*
 * A wizard screen that reports how many actions are in the candidate list and lets the user choose
 * how to reset focus. On creation it asks the provider to prepare the candidate list and reads
 * back a single count. It builds the instruction text from that count and shows a toast when the
 * count is zero. Next applies the chosen radio option through resetFocus before returning a result
 * code, while Back returns without applying it. An options item, after a confirmation dialog, asks
 * the provider to reset from-dates.
 */
package com.dordador.sales.goals.full.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.dordador.sales.goals.full.Consts;
import com.dordador.sales.goals.full.R;
import com.dordador.sales.goals.full.components.RadioBtnController;

public class RefocusWizard4 extends Activity {
	/**
	 * Set only inside resetFocus, which only Next calls; Back therefore always returns the plain
	 * RESULT_BACK.
	 */
	protected boolean mModified = false;	
	
	protected final int MENU_RESET_FROM_DATE = Menu.FIRST + 1000;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.refocus_wizard_4);		
		setTitle(getResources().getString(R.string.app_name) + " - " + getResources().getString(R.string.refocus_wizard_window_title));
		
		// Column 0 of the first row holds the number of actions in the candidate list.
		Cursor cursor = getContentResolver().query(Consts.PREPARE_CANDIDATE_LIST_URI, null, null, null, null);
		cursor.moveToFirst();
		
		int actions = cursor.getInt(0);
		cursor.close();
		TextView instructions = (TextView)findViewById(R.id.refocus_wizard_text_instructions_4);
		// The count fills the number and the plural suffix. For example, 0 gives "no" and "s", 1
		// gives 1 and "", and 3 gives 3 and "s".
		instructions.setText(String.format(getResources().getString(R.string.refocus_wizard_text_instructions_4),
				actions == 0 ? "no" : actions,
				(actions == 0 || actions > 1) ? "s" : ""));
		
		if(actions == 0) {
			Toast toast = Toast.makeText(this, R.string.refocus_wizard_no_actions_in_candidate_list_msg, Toast.LENGTH_SHORT);
			toast.show();
		}
		
    	Button next = (Button)findViewById(R.id.refocus_wizard_button_next);
    	next.setOnClickListener(new android.view.View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				// Must run before setResult, because it is what sets mModified.
				resetFocus();
				setResult(mModified ? RefocusWizard1.RESULT_NEXT_MODIFIED : RefocusWizard1.RESULT_NEXT);
				finish();
			}
		});

    	Button back = (Button)findViewById(R.id.refocus_wizard_button_back);
    	back.setOnClickListener(new android.view.View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				setResult(RefocusWizard1.RESULT_BACK);
				finish();
			}
		});
    	
    	// Makes the three radio buttons act as one group.
    	RadioBtnController radioGroup = new RadioBtnController();    	
    	radioGroup.addRadioButton((RadioButton)findViewById(R.id.refocus_wizard_radio_button_next));
    	radioGroup.addRadioButton((RadioButton)findViewById(R.id.refocus_wizard_radio_button_later));    	    	
    	radioGroup.addRadioButton((RadioButton)findViewById(R.id.refocus_wizard_radio_button_default));
    }
	    
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {		
		super.onCreateOptionsMenu(menu);

		menu.add(Menu.NONE, MENU_RESET_FROM_DATE, 0, "Reset from date").setIcon(R.drawable.database_tidy_32_mp);
		
		return true;		
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {		
		switch(item.getItemId()) {
		case MENU_RESET_FROM_DATE:
			new AlertDialog.Builder(this).
			setIcon(R.drawable.database_tidy_32_mp).
			setTitle("Reset from date").
			setMessage("Temporary solution to solve a bug issue. Set from date to yesterday for all actions with from date equal today?").
			setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dlg, int btn) {
					resetFromDate();
				}
			}).
			setNegativeButton(R.string.no, null).
			show();			
			break;
		}		
		
		return true;		
	}
	
	protected void resetFromDate() {
		// The reset is triggered by querying CHANGE_DATE_URI; the returned cursor is not read.
		getContentResolver().query(Consts.CHANGE_DATE_URI, null, null, null, null);		
	}
    	
    protected void resetFocus() {
    	// -1 means no change. It stays -1 when the default option is checked, or when neither of
    	// the first two is, so nothing is sent and mModified stays false.
    	int focus = -1;    	
    	    	
    	if(((RadioButton)findViewById(R.id.refocus_wizard_radio_button_next)).isChecked()) {
    		focus = Consts.FOCUS_NEXT;
    	}
    	
    	else if(((RadioButton)findViewById(R.id.refocus_wizard_radio_button_later)).isChecked()) {
    		focus = Consts.FOCUS_LATER;
    	}    	    	    	
    	
    	if(focus != -1) {
    		mModified = true;
    		
    		// The chosen focus constant goes in the URI as its last path segment; the query asks
    		// the provider to apply it.
    		Uri uri = ContentUris.withAppendedId(Consts.RESET_FOCUS_TO_URI, focus);
    		getContentResolver().query(uri, null, null, null, null);
    	}
    }    
}
