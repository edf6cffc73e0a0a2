/*
 * Lists contexts to pick from, sorted by name or by stored distance depending on the data URI of
 * the launching intent. In distance mode each row shows a second text field with the distance,
 * converted to miles when the preference says so. The menu offers a map picker, which is opened
 * only if some context has a location, and a settings screen, which is offered only in distance
 * mode. A non-cancelled map pick is passed back as this list's result. Returning from settings
 * re-reads the unit preference and redraws the rows.
 */
package com.dordador.sales.goals.full.activities.pickLists;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.dordador.sales.goals.full.AppPreferences;
import com.dordador.sales.goals.full.Consts;
import com.dordador.sales.goals.full.R;
import com.dordador.sales.goals.full.activities.base.PickList;
import com.dordador.sales.goals.full.database.SQLHelper;

public class ContextPickList extends PickList {
	// menu
	protected static final int MENU_SELECT_FROM_MAP = 11;
	protected static final int MENU_SETTINGS = 12;

	// requests
	protected static final int RQ_CONTEXT = 20;
	protected static final int RQ_SETTINGS = 21;

	/**
	 * Set in onCreate and read by the menu, onGetView and afterBindView to add the settings item
	 * and the distance column.
	 */
	protected boolean mByDistance = false;
	/**
	 * Read from preferences in onCreate and again whenever the settings screen returns.
	 */
	protected boolean mDistanceInMiles = true;

	@Override
	protected void onCreate() {
		mTitle = getString(R.string.select_context);
		// Column order matters: afterBindView reads index 3, which is c.distance.
		mQueryFields = new String[] {
			"c._id",
			"e.name",
			"ic.resourceId32",
			"c.distance",
		};

		mAdapterFields = new String[] {
			"resourceId32",
			"name"
		};

		mListItemLayout = R.layout.pick_list_element;

		mAdapterControls = new int[] {
			R.id.pick_list_element_image_view2,
			R.id.pick_list_element_text_view,
		};
		mBaseUri = Consts.CONTEXTS_NATA_URI;

		mItemName = getString(R.string.context_item);
		mItemNamePlural = getString(R.string.context_item_plural);

		mMainTableAlias = "c";

		// The launching intent must carry a data URI, or this call fails.
		if (getIntent().getData().compareTo(Consts.CONTEXTS_BY_DISTANCE_URI) == 0) {
			mSortOrder = "c.distance";
			mByDistance = true;
		} else {
			mSortOrder = "e.name";
		}

		mAddUri = Consts.CONTEXT_URI;

		AppPreferences prefs = new AppPreferences(this);
		mDistanceInMiles = prefs.getDistanceInMiles();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		
		menu.add (Menu.NONE, MENU_SELECT_FROM_MAP, Menu.NONE,
				R.string.select_from_map).setIcon(android.R.drawable.ic_menu_mapmode);

		if (mByDistance) {
			menu.add (Menu.NONE, MENU_SETTINGS, Menu.NONE,
					R.string.settings).setIcon(R.drawable.menu_settings);
		}

		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()) {			
			case MENU_SELECT_FROM_MAP: {
				// The count query is expected to return one row whose first column holds the
				// number of contexts with a location.
				Cursor contextCount = getContentResolver().query(
						Consts.COUNT_CONTEXTS_WITH_LOCATION_URI,
						null,
						null,
						null,
						null);
				contextCount.moveToFirst();
				int cnt = contextCount.getInt(0);
				contextCount.close();

				if (cnt == 0) {
					AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
					alertBuilder.setIcon(R.drawable.dialog_alert);
					alertBuilder.setTitle(R.string.app_name);
					alertBuilder.setMessage(R.string.no_contexts_with_location);
					alertBuilder.setPositiveButton(R.string.ok, null);
					alertBuilder.show();
				} else {
					// The map is started for a result so that its pick can close this list in
					// onActivityResult.
					Intent intent = new Intent("android.intent.action.ecx.MAP");
					intent.putExtra("doNotShowZoomAnd", true);
					intent.putExtra("select_context", true);

					startActivityForResult(intent, RQ_CONTEXT);
				}
				return true;
			}
			case MENU_SETTINGS: {
				Intent intent = new Intent("android.intent.action.ecx.SETTINGS");
				startActivityForResult(intent, RQ_SETTINGS);
				return true;
			}
			default:
				return super.onOptionsItemSelected(item); 
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case RQ_CONTEXT:
			// Any result other than RESULT_CANCELED becomes this activity's result and the list
			// closes; only the result code is forwarded, not the returned intent.
			if (resultCode != RESULT_CANCELED) {
				setResult(resultCode);
				finish();
			}
			break;
		case RQ_SETTINGS:
			AppPreferences prefs = new AppPreferences(this);
			mDistanceInMiles = prefs.getDistanceInMiles();
			// notifyDataSetChanged rebinds the visible rows, so afterBindView runs again with the
			// new unit without requerying.
			SimpleCursorAdapter adapter = (SimpleCursorAdapter)getListView().getAdapter();
			adapter.notifyDataSetChanged();
			break;
		default:
			break;
		}		
	}

	@Override
	public void onGetView(int position, View view) {
		if (mByDistance) {
			TextView textView2 = (TextView)view.findViewById(R.id.pick_list_element_text_view2);
			textView2.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void afterBindView(View view, Context context, Cursor cursor) {
		if (mByDistance) {
			float value = mCursor.getFloat(3);
			TextView textView2 = (TextView)view.findViewById(R.id.pick_list_element_text_view2);
			textView2.setVisibility(View.VISIBLE);
			// SQLHelper.MAX_REAL marks a context with no computed distance, and its field is left
			// blank.
			if (value != SQLHelper.MAX_REAL) {
				if (mDistanceInMiles) {
					value = value / Consts.MILE;
				}
				// "%9.2f" pads to nine characters with two decimals, for example 12.5 becomes "
				// 12.50".
				textView2.setText(String.format("%9.2f", value));
			} else {
				textView2.setText("");
			}
		}
	}
}
