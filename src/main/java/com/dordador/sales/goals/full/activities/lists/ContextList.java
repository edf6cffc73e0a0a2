/*
 * Lists contexts by name with their 32-pixel icon, configured through the fields that SimpleList
 * reads from onCreate. afterCreate wires the add button, the header and the help button once the
 * layout exists. The options menu adds a map entry that first counts the contexts that have a
 * location. It opens the map activity only when that count is above zero and otherwise shows an
 * alert. Export writes the name column only.
 */
package com.dordador.sales.goals.full.activities.lists;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;

import com.dordador.sales.goals.full.Consts;
import com.dordador.sales.goals.full.R;
import com.dordador.sales.goals.full.activities.base.SimpleList;
import com.dordador.sales.goals.full.exporters.ExportData;
import com.dordador.sales.goals.full.managers.VisualHelpManager;

public class ContextList extends SimpleList implements View.OnClickListener {

	protected static final int MENU_SHOW_MAP = Menu.FIRST + 9;
	
	protected void onCreate() {
		
		mTitle = R.string.context_list;
		mListLayout = R.layout.action_list_header;
		mItemLayout = R.layout.context_list_item;
		
		// Index 2 is the name, which getExportData relies on. The icon columns are aliased so the
		// adapter can ask for icon32.
		mQueryFields = new String[] {
				"c._id",
				"c.iconId",
				"e.name",
				"ic.resourceId16 icon16",
				"ic.resourceId32 icon32",
				};
		
		mSortOrder = "e.name";
		
		//Fields to be added into the item views (from the cursor)
		mAdapterFields = new String[] {
			"name",
			"icon32"
		};
		
		//These are the views where the data above will be added into
		mAdapterControls = new int[] {
			R.id.context_list_item_text,
			R.id.context_list_item_icon
		};
		
		mBaseUri = Consts.CONTEXTS_URI;
		mAddUri = Consts.CONTEXT_URI;
		mRefreshBtn = false;
	}
	
	protected void afterCreate() {
		
		mAddButton = (ImageButton) findViewById(R.id.action_list_image_button_add);
		setHeader(R.drawable.context_32_mp, R.string.dashboard_button_contexts);
		
		//register the help button for the visual help system
		ImageButton helpBtn = (ImageButton) findViewById(R.id.list_help);
		if (helpBtn != null) {
			VisualHelpManager.getInstance().registerView(helpBtn, new int[] {},
					new int[] {R.layout.help_contexts});
		}
	}

	protected void afterBindItemView(View view, Cursor cursor) {
		
		super.afterBindItemView(view, cursor);
	}
	
	public void onClick(View v) {
		super.onClick(v);
	}
	
	@Override public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Keeps the base class menu, including help, and appends the map entry to it.
		menu.add(0, MENU_SHOW_MAP, 0, R.string.contexts_show_map).setIcon(R.drawable.ic_menu_mapmode);
		return true;
	}
	
	//Shows the custom help dialog and the map of contexts
	public boolean onOptionsItemSelected(MenuItem item) {
		
		switch (item.getItemId()) {
			case MENU_HELP:
				showHelpWindow(R.drawable.context_32_mp,
						R.string.app_name,
						R.string.context_list,
						"help_dashboard_contexts");
				return true;
			case MENU_SHOW_MAP:
				Cursor contexts = getContentResolver().query(
						Consts.COUNT_CONTEXTS_WITH_LOCATION_URI,
						null,
						null,
						null,
						null);
				// The count query yields one row whose first column holds the number of contexts
				// with a location. The cursor is closed before any dialog or activity starts.
				contexts.moveToFirst();
				int contextsCount = contexts.getInt(0);
				contexts.close();
				
				// With no located contexts there is nothing to draw, so the user gets an alert
				// instead of an empty map.
				if (contextsCount == 0) {
					(new AlertDialog.Builder(this))
						.setIcon(R.drawable.dialog_alert)
						.setTitle(R.string.app_name)
						.setMessage(R.string.no_contexts_with_location)
						.setPositiveButton(R.string.ok, null)
						.show();
				} else {
					Intent intent = new Intent("android.intent.action.ecx.MAP");
					// Passed as a boolean extra for the map activity to read.
					intent.putExtra("doNotShowZoomAnd", true);
					startActivity(intent);
				}
				
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}
	
	@Override protected ExportData getExportData() {
		
		ExportData data;
		data = new ExportData(mCursor, R.string.exp_ctx_filename, this);
		// Only column 2, the context name, is exported.
		data.add(2, R.string.exp_ctx_name);
		
		return data;
	}
	
}
