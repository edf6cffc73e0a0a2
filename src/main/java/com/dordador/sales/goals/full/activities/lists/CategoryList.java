/*
 * Shows project categories as a list whose rows carry a name, an icon and a tappable status
 * button. onCreate only fills the query, sort and adapter settings that the SimpleList base reads.
 * afterCreate runs once the cursor exists and caches the status column indexes used while binding.
 * Each bind tags the status button and the name view with the row's status id. Tapping the button
 * advances that status through ProjCatStatuses, stores it through the content resolver and
 * requeries the cursor so the rows rebind. Export writes the name and status columns.
 */
package com.dordador.sales.goals.full.activities.lists;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dordador.sales.goals.full.Consts;
import com.dordador.sales.goals.full.R;
import com.dordador.sales.goals.full.activities.base.SimpleList;
import com.dordador.sales.goals.full.exporters.ExportData;
import com.dordador.sales.goals.full.managers.VisualHelpManager;
import com.dordador.sales.goals.full.providers.ProjCatStatuses;

public class CategoryList extends SimpleList {
	
	protected ProjCatStatuses mStatuses;
	protected int mStatusIdIdx;
	protected int mStatusIconIdx;

	protected void onCreate() {
		
		mTitle = R.string.category_list;
		mListLayout = R.layout.category_list;
		mItemLayout = R.layout.category_list_item;
		
		// Column order matters because export and updateCategoryNameColor read by position: index
		// 1 is the name and index 3 the status. The aliases give the names that afterCreate and
		// the adapter look up.
		mQueryFields = new String[] {
				"pc._id",
				"e.name",
				"ic.resourceId32",
				"pc.status",
				"pcsi.resourceId32 statusIcon32",
				};
		
		mSortOrder = "e.name";
		
		//Fields to be added into the item views (from the cursor)
		mAdapterFields = new String[] {
				"name",
				"resourceId32",
				"statusIcon32"
		};
			
		//These are the views where the data above will be added into
		mAdapterControls = new int[] {
				R.id.category_list_item_text,
				R.id.category_list_item_icon,
				R.id.category_list_item_image_button_status
		};
		
		mBaseUri = Consts.PROJECT_CATS_URI;
		mAddUri = Consts.PROJECT_CAT_URI;
		mRefreshBtn = false;
	}
	
	protected void afterCreate() {
		
		mAddButton = (ImageButton) findViewById(R.id.category_list_image_button_add);
		mStatuses = new ProjCatStatuses(getContentResolver(), getResources());
		// getColumnIndexOrThrow fails here if the query aliases above change, rather than letting
		// rows bind the wrong columns later.
		mStatusIdIdx = mCursor.getColumnIndexOrThrow("status");
		mStatusIconIdx = mCursor.getColumnIndexOrThrow("statusIcon32");
		
		//register the help button for the visual help system
		ImageButton helpBtn = (ImageButton) findViewById(R.id.list_help);
		if (helpBtn != null) {
			VisualHelpManager.getInstance().registerView(helpBtn, new int[] {},
					new int[] {R.layout.help_category});
		}
	}

	protected void afterBindItemView(View view, Cursor cursor) {
		
		super.afterBindItemView(view, cursor);
		
		ImageButton btn = (ImageButton) view.findViewById(R.id.category_list_item_image_button_status);
		// The tag holds the status id that the click handler starts from, so no cursor lookup is
		// needed at click time.
		btn.setTag(mCursor.getInt(mStatusIdIdx));
		btn.setOnClickListener(this);
		
		//Keep track of the status, for the name color
		view.findViewById(R.id.category_list_item_text).setTag(mCursor.getInt(mStatusIdIdx));
		
		updateCategoryNameColor(view);
	}
	
	public void onClick(View v) {
		
		super.onClick(v);
		
		if (v.getId() == R.id.category_list_item_image_button_status) {
			// Advances from the tapped row's status, and getId and getDescr below then report the
			// new status.
			mStatuses.moveToNext((Integer)v.getTag());
			
			//update status
			long id = super.getItemIdForView((View)v.getParent());
			Uri uri = ContentUris.withAppendedId(Consts.PROJ_CAT_STATUS_URI, id);
			ContentValues values = new ContentValues();
			values.put("status", mStatuses.getId());
			getContentResolver().update(uri, values, null, null);
			
			mListToast.showListToast(((View)v.getParent()), mStatuses.getDescr());
			
			//need to refresh list
			mCursor.requery();
		}
	}
	
	protected void updateCategoryNameColor(View listItemView) {
		// Passes column 3, the status, but the color itself is decided from the text view's tag
		// set in afterBindItemView.
		updateCategoryNameColor(listItemView, mCursor.getInt(3));
	}
	
	protected void updateCategoryNameColor(View listItemView, int statusId) {
		TextView categoryName = (TextView) listItemView.findViewById(R.id.category_list_item_text);
		Integer categoryStatus = (Integer) categoryName.getTag(); 
		// The tag is unboxed for this comparison, and any status other than the inactive one shows
		// white.
		if (categoryStatus == Consts.PROJECT_CAT_STATUS_INACTIVE) {
			categoryName.setTextColor(this.getResources().getColor(R.color.color_inactive_gray));
		} else {
			categoryName.setTextColor(Color.WHITE);
		}
	}
	
	public boolean onOptionsItemSelected(MenuItem item) {
		
		switch (item.getItemId()) {
			case MENU_HELP:
				showHelpWindow(R.drawable.goals_logo_icon_32,
						R.string.html_help_categories_list_title1,
						R.string.html_help_categories_list_title2,
						"new_help_dashboard_categories");
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}
	
	@Override protected ExportData getExportData() {
		
		ExportData data;
		data = new ExportData(mCursor, R.string.exp_cat_filename, this);
		// Column 1 is exported as the name and column 3 as the status, with mStatuses passed along
		// for the status column.
		data.add(1, R.string.exp_cat_name)
			.add(3, R.string.exp_cat_status, mStatuses);
		
		return data;
	}
	

}
