// Stand-in for the Google Maps v1 add-on's Overlay: an empty base class for things
// put in a MapView's overlay list. It draws nothing.
package com.google.android.maps;

public class Overlay {
}
