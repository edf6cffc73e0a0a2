// Stand-in for the Google Maps v1 add-on's ItemizedOverlay: an Overlay that copies its
// items from the subclass on populate(), keeps a focused item and tells a listener when
// the focus changes. No drawing or hit-testing.
package com.google.android.maps;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

    public interface OnFocusChangeListener {
        void onFocusChanged(ItemizedOverlay overlay, OverlayItem newFocus);
    }

    private final List<Item> items = new ArrayList<Item>();
    private Item focus;
    private OnFocusChangeListener focusListener;

    public ItemizedOverlay(Drawable defaultMarker) {
        // Each item here carries its own marker; the default is not drawn.
    }

    // Places the drawable so that its bottom centre sits on (0,0), the map point.
    protected static Drawable boundCenterBottom(Drawable d) {
        if (d != null) {
            int w = Math.max(d.getIntrinsicWidth(), 0);
            int h = Math.max(d.getIntrinsicHeight(), 0);
            d.setBounds(-w / 2, -h, w - w / 2, 0);
        }
        return d;
    }

    protected abstract Item createItem(int i);

    public abstract int size();

    protected final void populate() {
        items.clear();
        int n = size();
        for (int i = 0; i < n; i++) {
            items.add(createItem(i));
        }
    }

    protected boolean onTap(int index) {
        return false;
    }

    public void setFocus(Item item) {
        if (item == focus) {
            return;
        }
        focus = item;
        if (focusListener != null) {
            focusListener.onFocusChanged(this, item);
        }
    }

    public Item getFocus() {
        return focus;
    }

    public void setOnFocusChangeListener(OnFocusChangeListener listener) {
        focusListener = listener;
    }

    // Middle of the bounding box of the populated items' points; (0,0) when there are none.
    public GeoPoint getCenter() {
        if (items.isEmpty()) {
            return new GeoPoint(0, 0);
        }
        int minLat = Integer.MAX_VALUE, maxLat = Integer.MIN_VALUE;
        int minLon = Integer.MAX_VALUE, maxLon = Integer.MIN_VALUE;
        for (Item item : items) {
            GeoPoint p = item.getPoint();
            minLat = Math.min(minLat, p.getLatitudeE6());
            maxLat = Math.max(maxLat, p.getLatitudeE6());
            minLon = Math.min(minLon, p.getLongitudeE6());
            maxLon = Math.max(maxLon, p.getLongitudeE6());
        }
        return new GeoPoint((int) (((long) minLat + maxLat) / 2), (int) (((long) minLon + maxLon) / 2));
    }
}
