/*
 * Keeps a list of markers for a Google Maps MapView overlay, each tagged with a title and an id
 * stored as its snippet text. The overlay framework reads items back through size and createItem,
 * so every change to the list is followed by populate to refresh them. A tap shows the title and
 * coordinates in a toast, pans the map to the point, and focuses the item unless it is the
 * current-location marker. addCurrentLocation builds that marker from the last known GPS fix.
 */
package com.dordador.sales.goals.full.types;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.dordador.sales.goals.full.R;

import java.util.ArrayList;

public class ItemsOnMap extends ItemizedOverlay<OverlayItem> {

  private ArrayList<OverlayItem> mOverlays = new ArrayList<OverlayItem>();
  private Activity mMapActivity;
  private MapView  mMap;
	protected OverlayItem mCurrentLocation;

  public ItemsOnMap(Activity activity, MapView map, Drawable defaultMarker) {
    // boundCenterBottom anchors the marker image so that its bottom center sits on the point.
    super( ItemsOnMap.boundCenterBottom(defaultMarker) );
    mMapActivity = activity;
    mMap = map; 
  }

  @Override
  protected OverlayItem createItem(int i) {
    return mOverlays.get(i);
  }

  @Override
  public int size() {
    return mOverlays.size();
  }

  public void addOverlay(OverlayItem overlay) {
    mOverlays.add(overlay);
    populate();
  }
  
  /**
   * GeoPoint takes latitude before longitude, both in microdegrees. The id is kept as text in the
   * snippet.
   */
  public GeoPoint addItem(int id, String title, int latE6, int lonE6, Drawable marker) {
  	GeoPoint point = new GeoPoint(latE6, lonE6);
  	OverlayItem overlay = new OverlayItem(point,  title, "" + id);
		overlay.setMarker(ItemsOnMap.boundCenterBottom(marker));
		addOverlay(overlay);
		return point;
  }

  @Override
  protected boolean onTap(int i) {
    final OverlayItem item = mOverlays.get(i);
    GeoPoint point = item.getPoint();

    Toast toast = Toast.makeText( 
      mMapActivity, 
      item.getTitle() + "\n" + Coordinates.getString(point.getLongitudeE6(), point.getLatitudeE6()),
      Toast.LENGTH_SHORT
    );

    toast.show();
    
  	mMap.getController().animateTo(point);
  	
  	// The current-location marker is shown and panned to but never given focus.
  	if(!item.equals(mCurrentLocation))
  		setFocus(item);
    return true;
  }
  
  /**
   * OverlayItem positions cannot be changed, so the item is replaced. The copy keeps the title,
   * snippet and state-0 marker but goes to the end of the list, which shifts later items down by
   * one and moves the item away from index n.
   */
  public final void movePoint(int n, GeoPoint geoPoint) {
  	OverlayItem oi = mOverlays.get(n);
  	OverlayItem new_oi = new OverlayItem(geoPoint, oi.getTitle(), oi.getSnippet());
  	new_oi.setMarker(oi.getMarker(0));

  	mOverlays.remove(n);
  	mOverlays.add(new_oi);
  	
  	populate();
  	
  	mMap.getController().animateTo(geoPoint);
  }
  
  public void addCurrentLocation() {
		// Uses only the GPS provider's cached fix, and adds nothing when there is none. Each call
		// with a fix adds another marker, and mCurrentLocation refers to the newest one.
		LocationManager locMgr = (LocationManager)mMapActivity.getSystemService(Context.LOCATION_SERVICE);
		Location loc = locMgr.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		
		if(loc != null) {
  		// Degrees are scaled to microdegrees and truncated, so 48.8583701 becomes 48858370.
  		GeoPoint currentLocation = new GeoPoint(Double.valueOf(loc.getLatitude() * 1000000).intValue(), Double.valueOf(loc.getLongitude() * 1000000).intValue());
  		mCurrentLocation = new OverlayItem(currentLocation, mMapActivity.getString(R.string.map_current_location), "");
			Resources res = mMapActivity.getResources();
  		Drawable d = res.getDrawable(R.drawable.tg_flag_16_mp);
  		mCurrentLocation.setMarker(boundCenterBottom(d));
  		addOverlay(mCurrentLocation);
  		populate();
		}  	
  }
  
  public OverlayItem getCurrentLocation() {
  	return mCurrentLocation;
  }
}
