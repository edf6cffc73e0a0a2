/*
 * Lists projects by name with a status button and a category icon, configured through the fields
 * that SimpleList reads in onCreate. afterCreate caches the status, status icon and category
 * status column indexes from the cursor. Each bind tags the status button with the project status
 * and the name view with the category status. The name turns gray when the category is inactive or
 * the project is not active. Tapping the button cycles only active and inactive projects through
 * ProjectStatuses and saves the result, while other statuses just show an explaining toast.
 */
package com.dordador.sales.goals.full.activities.lists;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dordador.sales.goals.full.Consts;
import com.dordador.sales.goals.full.R;
import com.dordador.sales.goals.full.activities.base.SimpleList;
import com.dordador.sales.goals.full.exporters.AfterExportListener;
import com.dordador.sales.goals.full.exporters.ExportData;
import com.dordador.sales.goals.full.exporters.FieldData;
import com.dordador.sales.goals.full.managers.VisualHelpManager;
import com.dordador.sales.goals.full.providers.ProjectStatuses;

public class ProjectList extends SimpleList {
	
	/**
	 * Menu id for opening the category list.
	 */
	protected static final int MENU_CATEGORIES = Menu.FIRST + 9;
	
	protected ProjectStatuses mStatuses;
	protected int mStatusIdIdx;
	protected int mStatusIconIdx;
	protected int mProjectCatStatusIdx;

	protected void onCreate() {
		
		mTitle = R.string.project_list;
		mListLayout = R.layout.action_list_header;
		mItemLayout = R.layout.project_list_item;
		
		// Positions matter: 1 is the status, 3 the name, 6 the category status and 7 the next
		// review date, all read by index in updateProjectNameColor and getExportData. The alias
		// pojectCatStatus is looked up with that exact spelling in afterCreate.
		mQueryFields = new String[] {
				"p._id",
				"p.status",
				"p.projectCatId",
				"e.name",
				"ic.resourceId32 projectCatIcon",
				"psi.resourceId32 projectStatusIcon",
				"pc.status pojectCatStatus",
				"p.nextReviewDate"
				};
		
		mSortOrder = "e.name";
		
		//Fields to be added into the item views (from the cursor)
		mAdapterFields = new String[] {
			"name",
			"projectStatusIcon", //drawable resource is an Integer id
			"projectCatIcon",
		};
		
		//These are the views where the data above will be added into
		mAdapterControls = new int[] {
			R.id.project_list_item_text,
			R.id.project_list_item_image_button_status,
			R.id.project_list_item_icon_category
		};
		
		mBaseUri = Consts.PROJECTS_URI;
		mAddUri = Consts.PROJECT_URI;
	}
	
	
	protected void afterCreate() {
		
		mAddButton = (ImageButton) findViewById(R.id.action_list_image_button_add);
		// The third argument is true here and false in getExportData, whose comment says false
		// loads all statuses, so the two instances may hold different status sets.
		mStatuses = new ProjectStatuses(getContentResolver(), getResources(), true);
		mStatusIdIdx = mCursor.getColumnIndexOrThrow("status");
		mStatusIconIdx = mCursor.getColumnIndexOrThrow("projectStatusIcon");
		// Throws if the alias spelling here and in mQueryFields ever diverge.
		mProjectCatStatusIdx = mCursor.getColumnIndexOrThrow("pojectCatStatus");
		
		//register the help button for the visual help system
		ImageButton helpBtn = (ImageButton) findViewById(R.id.list_help);
		if (helpBtn != null) {
			VisualHelpManager.getInstance().registerView(helpBtn, new int[] {},
					new int[] {R.layout.help_projects});
		}
		
		setHeader(R.drawable.projects_32_mp, R.string.projects);
	}
	
	@Override protected void onDestroy() {
		super.onDestroy();
		// Releases the status helper created in afterCreate.
		mStatuses.close();
	}

	@Override public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(0, MENU_CATEGORIES, 0, R.string.categories_of_projects).setIcon(R.drawable.ic_menu_show_list);
		return true;
	}
	
	//Shows the custom help dialog and the list of project categories
	public boolean onOptionsItemSelected(MenuItem item) {
		
		switch (item.getItemId()) {
			case MENU_HELP:
				showHelpWindow(R.drawable.projects_32_mp,
						R.string.app_name,
						R.string.project_list,
						"help_dashboard_projects");
				return true;
			case MENU_CATEGORIES:
				startActivity(new Intent("android.intent.action.ecx.CATEGORY_LIST"));
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	protected void afterBindItemView(View view, Cursor cursor) {
		
		super.afterBindItemView(view, cursor);
		
		ImageButton btn = (ImageButton) view.findViewById(R.id.project_list_item_image_button_status);
		// The click handler reads this tag to decide whether the status may cycle.
		btn.setTag(mCursor.getInt(mStatusIdIdx));
		btn.setOnClickListener(this);
		
		//Keep track of the projectCat status, for the name color
		view.findViewById(R.id.project_list_item_text).setTag(mCursor.getInt(mProjectCatStatusIdx));
		
		updateProjectNameColor(view);
	}
	
	public void onClick(View v) {
		
		super.onClick(v);
		
		if (v.getId() == R.id.project_list_item_image_button_status) {
			
			int statusId = (Integer)v.getTag(); 
			
			// Only these two statuses are toggled from the list. For example, tapping an active
			// project moves it to the next status from ProjectStatuses, saves that id, toasts its
			// description and requeries.
			if (statusId == Consts.PROJECT_STATUS_ACTIVE || statusId == Consts.PROJECT_STATUS_INACTIVE) {
				
				mStatuses.moveToNext(statusId);
				statusId = mStatuses.getId();
				
				//update status
				long id = super.getItemIdForView((View)v.getParent());
				Uri uri = ContentUris.withAppendedId(Consts.PROJECT_STATUS_URI, id);
				ContentValues values = new ContentValues();
				values.put("status", statusId);
				getContentResolver().update(uri, values, null, null);
				
				mListToast.showListToast(((View)v.getParent()), mStatuses.getDescr());
				
				//need to refresh list
				mCursor.requery();
				
			} else if (statusId == Consts.PROJECT_STATUS_INACTIVE_UNTIL) {
				// The remaining statuses are left unchanged and each just gets a toast explaining
				// its state. Any status not listed here does nothing.
				mListToast.showListToast(((View)v.getParent()),
						(String) getResources().getText(R.string.toast_inactive_before), -10);
			} else if (statusId == Consts.PROJECT_STATUS_FINISHED) {
				mListToast.showListToast(((View)v.getParent()),
						(String) getResources().getText(R.string.toast_finished), -10);
			} else if (statusId == Consts.PROJECT_STATUS_DROPPED) {
				mListToast.showListToast(((View)v.getParent()),
						(String) getResources().getText(R.string.toast_dropped), -10);
			}
		}
	}
	
	protected void updateProjectNameColor(View listItemView) {
		// Passes column 1, the project status, while the category status comes from the tag.
		updateProjectNameColor(listItemView, mCursor.getInt(1));
	}
	
	protected void updateProjectNameColor(View listItemView, int statusId) {
		TextView projectName = (TextView) listItemView.findViewById(R.id.project_list_item_text);
		Integer categoryStatus = (Integer) projectName.getTag();
		// The category check comes first, so an inactive category grays every project in it
		// whatever the project status. Otherwise only an active project is shown white.
		if (categoryStatus == Consts.PROJECT_CAT_STATUS_INACTIVE) {
			projectName.setTextColor(this.getResources().getColor(R.color.color_inactive_gray));
		} else if (statusId != Consts.PROJECT_STATUS_ACTIVE) {
			projectName.setTextColor(this.getResources().getColor(R.color.color_inactive_gray));
		} else {
			projectName.setTextColor(Color.WHITE);
		}
	}
	
	@Override protected ExportData getExportData() {
		
		ExportData data;
		// Kept in a field so the listener below can close it once the export has run.
		mCsvStatuses = new ProjectStatuses(getContentResolver(), getResources(), false); //get all statuses
		data = new ExportData(mCursor, R.string.exp_pr_filename, this);
		// Exports column 3 as the name, column 1 as the status mapped through mCsvStatuses, and
		// column 7 as a date.
		data.add(3, R.string.exp_pr_name)
			.add(1, R.string.exp_pr_status, mCsvStatuses)
			.add(7, R.string.exp_pr_next_review_date, FieldData.FieldType.DATE);
		
		data.setAfterExportListener(new AfterExportListener() {
			public void afterExport() {
				// Set to null after closing, so a finished export leaves no open helper behind.
				mCsvStatuses.close();
				mCsvStatuses = null;
			}
		});
		
		return data;
	}
	
	//used when exporting
	ProjectStatuses mCsvStatuses;
}
