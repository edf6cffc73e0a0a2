// Stand-in for the Google Maps v1 add-on's MapView: a plain View that keeps its overlays,
// centre and flags; draws no tiles and fetches nothing.
package com.google.android.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {

    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private final MapController controller = new MapController(this);
    private GeoPoint center = new GeoPoint(0, 0);
    private boolean satellite;

    // Lets a layout inflate <com.google.android.maps.MapView android:apiKey="..."/>;
    // the key is ignored.
    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public List<Overlay> getOverlays() {
        return overlays;
    }

    public MapController getController() {
        return controller;
    }

    public GeoPoint getMapCenter() {
        return center;
    }

    void setMapCenter(GeoPoint point) {
        center = point;
    }

    public void setBuiltInZoomControls(boolean on) {
        // No zoom controls are drawn.
    }

    public void displayZoomControls(boolean takeFocus) {
        // No zoom controls are drawn.
    }

    public void setStreetView(boolean on) {
        // No street view is drawn.
    }

    public void setSatellite(boolean on) {
        satellite = on;
    }

    public boolean isSatellite() {
        return satellite;
    }
}
