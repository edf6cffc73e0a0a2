// Stand-in for the Google Maps v1 add-on's MapActivity: a plain Activity base class
// whose subclasses must say whether a route is shown. Nothing map-specific happens here.
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {

    protected abstract boolean isRouteDisplayed();
}
