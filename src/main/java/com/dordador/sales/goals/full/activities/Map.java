/*
 * Shows context locations on a map as an ItemizedOverlay and returns a chosen position or context
 * to the caller. Intent extras choose the mode. With contextIconId, one context is shown and
 * focused; otherwise every context with coordinates is loaded. doNotShowZoomAnd makes the map
 * read-only, and select_context adds OK and Cancel. Saving returns the map centre as lat/long
 * extras with result 1. OK returns the focused context's id as the result code, and onFocusChanged
 * tracks that item even if it fires before the menu exists.
 */
package com.dordador.sales.goals.full.activities;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.dordador.sales.goals.full.Consts;
import com.dordador.sales.goals.full.R;
import com.dordador.sales.goals.full.types.Coordinates;
import com.dordador.sales.goals.full.types.ItemsOnMap;

import java.util.List;

/**
 * Shows context locations on the map
 */
public class Map extends MapActivity implements ItemizedOverlay.OnFocusChangeListener {
	
    /**
     * This is the initial satellite mode; the menu toggle starts unchecked, which matches this
     * false value.
     */
    protected static final boolean SATELLITE_VIEW_IN_DEFAULT_MODE_ENABLED = false;

	private static final int MENU_SAVE_LOCATION = 101;
	private static final int MENU_HELP = 102;
	private static final int MENU_SATELLITE_VIEW = 103;
	private static final int MENU_OK = 104;
	private static final int MENU_CANCEL = 105;

	protected MapView mMap;
	protected List<Overlay> mMapOverlays;
	protected ItemsOnMap mItems;
	
	protected ZoomControls mZoom;

	/**
	 * Set by createMapItems only in single-context mode; when it is non-null, onCreate animates to
	 * it instead of to the centre of all items.
	 */
	protected GeoPoint 	mSelectedContextPoint;
	protected MenuItem 	mMenuItemOk;
	protected OverlayItem 	mSelectedItem;
	/**
	 * Records a selection made before the options menu is built, so OK can start enabled.
	 */
	protected boolean 	mItemAlreadySelected = false;
	protected boolean 	mReadOnly = false;
	protected boolean 	mContextSelectionMode = false;


	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.map);
	    // initMap has to run first: it creates mItems and may set mSelectedContextPoint, and the
	    // code below reads both.
	    initMap();
		
		Bundle extras = getIntent().getExtras();
		// Only the presence of these keys matters; their values are never read.
		if (extras != null && extras.containsKey("doNotShowZoomAnd")) {
			mReadOnly = true;
		}
		if (extras != null && extras.containsKey("select_context")) {
			mContextSelectionMode = true;
		}
		if (mSelectedContextPoint != null) {
			//when user edits existing location - point is selected and map zoom to that point
			mMap.getController().animateTo(mSelectedContextPoint);
			if (!mReadOnly) {
				Toast.makeText(this, R.string.map_zoom_and_press, Toast.LENGTH_LONG)
					 .show();
			}
		} else {
			//otherwise center on all items displayed on map
			mMap.getController().animateTo(mItems.getCenter());
		}
	}
	
	private void initMap() {
	    mMap = (MapView) findViewById(R.id.mymap);
	    mMapOverlays = mMap.getOverlays();
	    mItems = createMapItems();
		// Adding the overlay to the map's overlay list is what makes the items draw.
		mMapOverlays.add(mItems);

		mMap.setBuiltInZoomControls(true);
		mMap.displayZoomControls(true);
		mMap.setStreetView(true);
	    //satellite
		mMap.setSatellite(SATELLITE_VIEW_IN_DEFAULT_MODE_ENABLED);
	}
	
	protected ItemsOnMap createMapItems() {
		Drawable marker = getResources().getDrawable(R.drawable.star_16_mp);
		ItemsOnMap items = new ItemsOnMap(this, mMap, marker);

		Bundle extras = getIntent().getExtras();
		if (extras != null && extras.containsKey("contextIconId")) {
			//add one context item only
			int iconId = extras.getInt("contextIconId");
			Drawable markerIcon = getResources().getDrawable(iconId);
			//adding to map returns selected point
			mSelectedContextPoint = items.addItem(extras.getInt("contextId"),
											extras.getString("contextName"), 
											extras.getInt("lat"), extras.getInt("long"),
											markerIcon);
			
		} else {
			//add multiple items with their contexts
			String sql;
			int pos = 0;
			// Column positions follow this projection: pos is the id, pos + 1 the name, pos + 2
			// the 16-pixel icon resource, pos + 3 the latitude and pos + 4 the longitude.
			String[] projection = new String[] {
				"c._id", "e.name", "ic.resourceId16 icon16", "c.lat", "c.long"
			};
			// The query drops rows whose coordinates are null; zero values are filtered in the
			// loop below.
			sql = "c.lat is not null " + " and c.long is not null ";
			Cursor cursor = getContentResolver().query(Consts.CONTEXTS_URI, projection, sql, null, null);
			cursor.moveToFirst();
			
			while (!cursor.isAfterLast()) {
				Drawable markerIcon = getResources().getDrawable(cursor.getInt(pos + 2));
				// A 0 in either coordinate counts as unset, so that context is skipped even though
				// its icon was already loaded.
				if (cursor.getInt(pos + 3) != 0
						&& cursor.getInt(pos + 4) != 0) {
					// add point with context icon to the map
					items.addItem(cursor.getInt(pos),
									cursor.getString(pos + 1), 
									cursor.getInt(pos + 3), cursor.getInt(pos + 4),
									markerIcon);
				}
				cursor.moveToNext();
			}
			cursor.close();
		}

		//add current location
		items.addCurrentLocation();
		items.setOnFocusChangeListener(this);
		
		return items;
	}

	@Override
    protected boolean isRouteDisplayed() {
		return false;
	}
    
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		if (!mReadOnly) {
			menu.add(0, MENU_SAVE_LOCATION, 0, R.string.map_save_center).setIcon(R.drawable.ic_menu_import_contact);
		}
		if (mContextSelectionMode) {
			// The reference is kept so onFocusChanged can enable or disable OK later; OK starts
			// enabled only if an item was focused before the menu was built.
			mMenuItemOk = menu.add(0, MENU_OK, 0, R.string.ok).setIcon(R.drawable.ic_menu_import_contact).setEnabled(mItemAlreadySelected);
			menu.add(0, MENU_CANCEL, 0, R.string.cancel).setIcon(android.R.drawable.ic_menu_close_clear_cancel);
		}
		menu.add(0, MENU_HELP, 0, R.string.map_help).setIcon(android.R.drawable.ic_menu_help);
		
		//set satellite view mode
		menu.add(0, MENU_SATELLITE_VIEW, 0, R.string.map_satellite_view).setIcon(R.drawable.menu_satellite_off).setCheckable(true).setChecked(false);

		return true;
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;
		GeoPoint pointedGeoPoint;
		int lat, lon;
		
	    switch (item.getItemId()) {
	     case MENU_SAVE_LOCATION:
	    	 //get selected location
	    	 pointedGeoPoint = mMap.getMapCenter();
			 lat = pointedGeoPoint.getLatitudeE6();
			 lon = pointedGeoPoint.getLongitudeE6();			
			 // Coordinates.getString receives the longitude first, then the latitude.
			 String msg = String.format(this.getResources().getString(R.string.map_saving_location) , Coordinates.getString(lon, lat));
			 if (!mReadOnly) {
				//move point 0 to the map center
				mItems.movePoint(0, pointedGeoPoint);
			 	Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
			 }
			 //return center to calling activity
			 Intent i = new Intent("android.intent.action.ecx.MAP");
			 i.putExtra("lat", lat);
			 i.putExtra("long", lon);
			 // Result code 1 carries lat and long extras; in read-only mode this still happens,
			 // and only the marker move and the toast are skipped.
			 setResult(1, i);
	    	 finish();
	    	 break;
	     case MENU_HELP:
			Toast.makeText(this, R.string.map_zoom_and_press, Toast.LENGTH_LONG).show();
	    	 break;
	    //on/off satellite mode
	     case MENU_SATELLITE_VIEW:
	    	 // The checked state before the toggle is the old mode, so negating it gives the new
	    	 // satellite setting.
	    	 mMap.setSatellite(!item.isChecked());
	    	 item.setChecked(!item.isChecked());
	    	 item.setIcon(item.isChecked() ? R.drawable.menu_satellite_on : R.drawable.menu_satellite_off);
	    	 break;
	     case MENU_OK:
				// The focused item's snippet is parsed as an integer and returned as the result
				// code.
				int id = Integer.valueOf(mSelectedItem.getSnippet()).intValue(); 
	    	    setResult(id);
				finish();
				break;
	     case MENU_CANCEL:
	    	 finish();
	    	 break;
	    default:
	    	ret = super.onOptionsItemSelected(item);
	    	break;
	    }
		
		return ret;
	}


	public void onFocusChanged(ItemizedOverlay overlay, OverlayItem newFocus) {
		if (newFocus != null && mItems != null) {
			//check if current location is selected
			if (newFocus.equals(mItems.getCurrentLocation())) {
				if (mMenuItemOk != null) {
					mMenuItemOk.setEnabled(false);
				}
			} else {
				mSelectedItem = newFocus;
				if (mMenuItemOk != null) {
					mMenuItemOk.setEnabled(true);
				} else {
					// Before the menu exists, the selection is remembered in this flag, which
					// onCreateOptionsMenu uses to set OK's first state.
					mItemAlreadySelected = true;
				}
			}
		}
	}

		
}
