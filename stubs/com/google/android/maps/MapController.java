// Stand-in for the Google Maps v1 add-on's MapController: moving the map just records
// the new centre on its MapView, at once and without animation.
package com.google.android.maps;

public class MapController {

    private final MapView map;

    MapController(MapView map) {
        this.map = map;
    }

    public void animateTo(GeoPoint point) {
        map.setMapCenter(point);
    }
}
