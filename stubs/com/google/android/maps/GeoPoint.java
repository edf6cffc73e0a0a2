// Stand-in for the Google Maps v1 add-on's GeoPoint: an immutable latitude/longitude
// pair held in millionths of a degree.
package com.google.android.maps;

public class GeoPoint {

    private final int latE6;
    private final int lonE6;

    public GeoPoint(int latitudeE6, int longitudeE6) {
        latE6 = latitudeE6;
        lonE6 = longitudeE6;
    }

    public int getLatitudeE6() {
        return latE6;
    }

    public int getLongitudeE6() {
        return lonE6;
    }
}
