/*
 * A wizard screen over the category list inherited from CategoryList: the user works on the list
 * and can set every listed category active or inactive at once. mModified is the state the
 * handlers share. The list click handler sets it, and the Next and Back buttons turn it into one
 * of RefocusWizard1's plain or _MODIFIED result codes before finishing. Both bulk menu items go
 * through a yes/no dialog to setAllActiveOrNot, which writes each row's status through the content
 * resolver and then requeries the cursor.
 */
package com.dordador.sales.goals.full.activities;

import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.net.Uri;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.dordador.sales.goals.full.Consts;
import com.dordador.sales.goals.full.R;
import com.dordador.sales.goals.full.activities.lists.CategoryList;
import com.dordador.sales.goals.full.managers.HelpManager;
import com.dordador.sales.goals.full.managers.HelpRecord;
import com.dordador.sales.goals.full.managers.VisualHelpManager;

public class RefocusWizard2 extends CategoryList {
	/**
	 * Set only by onClick; a Next or Back press then reports RESULT_NEXT_MODIFIED or
	 * RESULT_BACK_MODIFIED instead of the plain code.
	 */
	protected boolean mModified = false;
	
	/**
	 * Menu item ids for the two bulk actions; they are case labels next to MENU_HELP, so the three
	 * must stay distinct.
	 */
	protected final int MENU_ALL_ACTIVE = 40;
	protected final int MENU_ALL_INACTIVE = 41;
    
	@Override
	protected void onCreate() {
		super.onCreate();

		mTitle = R.string.refocus_wizard_window_title;	
		mListLayout = R.layout.refocus_wizard_2;
	}

	@Override
	protected void afterCreate() {
		super.afterCreate();
		
		Button next = (Button)findViewById(R.id.refocus_wizard_button_next);
		next.setOnClickListener(new android.view.View.OnClickListener() {				
			@Override
			public void onClick(View v) {				
				// The caller receives one of two codes, depending on whether the list was clicked
				// since this screen opened.
				setResult(mModified ? RefocusWizard1.RESULT_NEXT_MODIFIED : RefocusWizard1.RESULT_NEXT);
				finish();
			}
		});

		Button back = (Button)findViewById(R.id.refocus_wizard_button_back);
		back.setOnClickListener(new android.view.View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				setResult(mModified ? RefocusWizard1.RESULT_BACK_MODIFIED : RefocusWizard1.RESULT_BACK);
				finish();
			}
		});    	
		
		
        ImageButton helpBtn = (ImageButton)findViewById(R.id.refocus_wizard_image_button_help);
        if(helpBtn != null) {
        	// Only the step-specific help layout is registered; the empty first array passes no
        	// entries.
        	VisualHelpManager.getInstance().registerView(helpBtn, new int[]{}, new int[]{R.layout.help_refocus_step2});	
        }
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		// Any click that reaches this handler counts as a change, after the base list has handled
		// it.
		mModified = true;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {		
		super.onCreateOptionsMenu(menu);
		
		menu.add(Menu.NONE, MENU_ALL_ACTIVE, 0, R.string.menu_all_active).setIcon(R.drawable.menu_active);
		menu.add(Menu.NONE, MENU_ALL_INACTIVE, 0, R.string.menu_all_inactive).setIcon(R.drawable.menu_inactive);
		return true;
	}	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()){
		case MENU_ALL_ACTIVE:
			new AlertDialog.Builder(this).
			setIcon(R.drawable.project_status_active_32_mp).
			setTitle(R.string.menu_all_active).
			setMessage(R.string.dialog_all_categories_active).
			setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dlg, int btn) {
					// Runs only when the user confirms; "no" has a null listener and just closes
					// the dialog.
					setAllActiveOrNot(true);
				}
			}).
			setNegativeButton(R.string.no, null).
			show();			
			break;
		case MENU_ALL_INACTIVE:
			new AlertDialog.Builder(this).
			setIcon(R.drawable.project_status_inactive_32_mp).
			setTitle(R.string.menu_all_inactive).
			setMessage(R.string.dialog_all_categories_inactive).
			setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dlg, int btn) {
					setAllActiveOrNot(false);
				}
			}).
			setNegativeButton(R.string.no, null).
			show();			
			break;	
		case MENU_HELP:
			HelpRecord helpRec = new HelpRecord(R.drawable.focus_32_mp,
					getString(R.string.html_help_refocus2_title1),
					getString(R.string.html_help_refocus2_title2),
					"new_help_refocus_step_2_categories");
			
			HelpManager.getInstance().showHelpWindow(this, helpRec);
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		
		return true;				
	}
	
	protected void setAllActiveOrNot(boolean active) {
		// Column 0 of each row is used as the row id. For an empty cursor isAfterLast is true at
		// once, so no update is sent.
		mCursor.moveToFirst();
		while(!mCursor.isAfterLast()) {
			int id = mCursor.getInt(0);

			// The id is appended as the last path segment, for example id 7 gives
			// PROJ_CAT_STATUS_URI/7, and that one row's status is updated.
			Uri uri = ContentUris.withAppendedId(Consts.PROJ_CAT_STATUS_URI, id);			
			ContentValues values = new ContentValues();
			values.put("status", active ? Consts.PROJECT_CAT_STATUS_ACTIVE : Consts.PROJECT_CAT_STATUS_INACTIVE);
			getContentResolver().update(uri, values, null, null);
			
			mCursor.moveToNext();
		}
		
		// Reloads the cursor so the list shows the new statuses.
		mCursor.requery();
	}	
}
