/*
 * Reuses ProjectList's query and status handling for three views picked by the launching intent's
 * action: someday projects, stalled projects or the general project review. onCreate runs
 * ProjectList's setup first and then replaces the item layout, adapter mapping and sort, adding
 * the next review date column. Tapping a row opens that project's actions, while the edit menu
 * item opens the project selected in the list. Items added from the someday view carry an extra
 * that marks them as someday projects.
 */
package com.dordador.sales.goals.full.activities.lists;

import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dordador.sales.goals.full.Consts;
import com.dordador.sales.goals.full.R;
import com.dordador.sales.goals.full.managers.VisualHelpManager;
import com.dordador.sales.goals.full.types.ECLDate;

public class ReviewProjects extends ProjectList {
	
	protected final int MENU_EDIT = Menu.FIRST+30;	
	protected final int MENU_REFRESH = Menu.FIRST+31;

	public static final String EXTRA_SOMEDAY_PROJECT = "someday";

	protected boolean mSomedayProjects = false;
	
	protected void onCreate() {
		
		// Must run first, since the assignments below overwrite the values ProjectList sets.
		super.onCreate();
		
		mItemLayout = R.layout.review_projects_list_item;
		mTitle = R.string.review_projects;
		mEditUri = Consts.PROJECTS_URI;
		
		// Extends ProjectList's mapping with the review date, and the control array below must
		// keep the same order.
		mAdapterFields = new String[] {
			"name",
			"projectStatusIcon", //drawable resource is an Integer id
			"projectCatIcon",
			"nextReviewDate"
		};
		
		//These are the views where the data above will be added into
		mAdapterControls = new int[] {
			R.id.project_list_item_text,
			R.id.project_list_item_image_button_status,
			R.id.project_list_item_icon_category,
			R.id.project_list_next_review_date_text
		};
		
		// lower() makes the name sort ignore letter case.
		mSortOrder = " lower(e.name) asc";
		
		if ("android.intent.action.ecx.SOMEDAY_PROJECTS".equals(this.getIntent().getAction())) {
			
			mBaseUri = Consts.SOMEDAY_PROJECTS_URI;
			// Both filtered views give the base class a refresh URI, the in-list flag and an
			// empty-list warning with its own message.
			mUseIsInListFlag = true;
			mRefreshInListUri = Consts.REFRESH_SOMEDAY_PROJECTS_URI;
			mWarnIfListIsEmpty = true;
			mListEmptyMsg = R.string.no_someday_projects;
			
			mTitle = R.string.someday_maybe;
			mSomedayProjects = true;
			
		} else if ("android.intent.action.ecx.REVIEW_STALLED_PROJECTS".equals(this.getIntent().getAction())) {
			
			mBaseUri = Consts.STALLED_PROJECTS_URI;
			mUseIsInListFlag = true;
			mRefreshInListUri = Consts.REFRESH_STALLED_PROJECTS_URI;
			mWarnIfListIsEmpty = true;
			mListEmptyMsg = R.string.no_stalled_projects;
			
		} else {
			// The plain review keeps ProjectList's base URI and hides the refresh button.
			mRefreshBtn = false; //reviewing projects
		}
		
		
	}

	protected void afterCreate() {
		// ProjectList.afterCreate still caches the column indexes. The help layout chosen here
		// follows the same intent action as onCreate.
		super.afterCreate();
		
		//register the help button for the visual help system
		ImageButton helpBtn = (ImageButton) findViewById(R.id.list_help);
		if (helpBtn != null) {
			if ("android.intent.action.ecx.SOMEDAY_PROJECTS".equals(this.getIntent().getAction())) {
				VisualHelpManager.getInstance().registerView(helpBtn, new int[] {},
						new int[] {R.layout.help_someday_projects});
			} else {
				VisualHelpManager.getInstance().registerView(helpBtn, new int[] {},
						new int[] {R.layout.help_review_projects});
			}
		}
	}
	
	protected void setViewText(TextView v, String text) {
		if (v.getId() == R.id.project_list_next_review_date_text) {
			// The date column arrives as text and is converted by ECLDate.intToExt for display,
			// while every other view gets its text unchanged.
			v.setText(ECLDate.intToExt(text, true));
		} else {
			v.setText(text);
		}
	}
	
	 @Override protected void onListItemClick(ListView l, View v, int position, long id) {
		 		 
		 // Builds the actions URI from the row's item id rather than its position.
		 Uri uri = ContentUris.withAppendedId(Consts.ACTIONS_OF_PROJECT_URI, getItemIdForView(v));
		 startActivity(new Intent("android.intent.action.ecx.ACTIONS_OF_PROJECT", uri));
	 }
	 
	 @Override
	protected void afterBindItemView(View view, Cursor cursor) {
		
		super.afterBindItemView(view, cursor);
		TextView dateText = (TextView) view.findViewById(R.id.project_list_next_review_date_text);
		// Runs after ProjectList's binding, which colors only the name, so the date text is set
		// white on every bind.
		dateText.setTextColor(Color.WHITE);
	}
	
	@Override public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(0, MENU_EDIT, 0, R.string.edit).setShortcut('1', 'e').setIcon(android.R.drawable.ic_menu_edit);
		return true;
	 }
	
	@Override public boolean onOptionsItemSelected(MenuItem item) {
		
		switch (item.getItemId()) {
			case MENU_HELP:
				if (mSomedayProjects) {
					showHelpWindow(R.drawable.projects_32_mp,
							R.string.app_name,
							R.string.dashboard_button_someday,
							"help_dashboard_someday");
				} else {
					showHelpWindow(R.drawable.projects_32_mp,
							R.string.app_name,
							R.string.dashboard_button_projects_2,
							"help_dashboard_projects2");
				}
				return true;
			 case MENU_EDIT:
				 // getSelectedItemId gives the currently selected list item. With none selected it
				 // returns INVALID_ROW_ID, and a toast asks the user to pick one.
				 long id = getListView().getSelectedItemId();
			        
			     if (id == AdapterView.INVALID_ROW_ID) {
			    	 Toast.makeText(this, R.string.review_projects_select_project, Toast.LENGTH_SHORT).show();
			     } else {
			    	 Uri uri;
			    	 // mEditUri is set in onCreate to the projects URI, so edits target projects
			    	 // even when the list reads from the someday or stalled URI.
			    	 if (mEditUri != null) {
			    		 uri = ContentUris.withAppendedId(mEditUri, id);
			    	 } else {
			    		 uri = ContentUris.withAppendedId(mBaseUri, id);
			    	 }
			    	 startActivity(new Intent(Intent.ACTION_EDIT, uri));
			     }
			    	
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}
	
	@Override protected void onPrepareAddItemIntent(Intent addItemIntent) {
		// Only the someday view marks new items, and other views leave the intent as it is.
		if (mSomedayProjects) {
			addItemIntent.putExtra(EXTRA_SOMEDAY_PROJECT, true);
		}
	}
}
