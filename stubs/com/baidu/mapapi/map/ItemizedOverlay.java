// Stand-in for the Baidu map SDK's ItemizedOverlay (a renderer layer): keeps its OverlayItems in the
// order they were added; MapView hands a tap on an item's marker to onTap(index) and a tap elsewhere
// to onTap(point, mapView).
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;

public class ItemizedOverlay extends Overlay {
    // Hit size of an item that has no marker drawable, in pixels.
    private static final int DEFAULT_HIT_SIZE = 40;

    private final Drawable marker;
    private final MapView mapView;
    private final ArrayList<OverlayItem> items = new ArrayList<OverlayItem>();

    public ItemizedOverlay(Drawable marker, MapView mapView) {
        this.marker = marker;
        this.mapView = mapView;
    }

    public void addItem(OverlayItem item) {
        items.add(item);
    }

    public void removeItem(OverlayItem item) {
        items.remove(item);
    }

    public void removeAll() {
        items.clear();
    }

    public OverlayItem getItem(int index) {
        return items.get(index);
    }

    public int size() {
        return items.size();
    }

    public ArrayList<OverlayItem> getAllItem() {
        return new ArrayList<OverlayItem>(items);
    }

    public boolean onTap(int index) {
        return false;
    }

    public boolean onTap(GeoPoint point, MapView mapView) {
        return false;
    }

    // Index of the topmost item whose marker (anchored bottom-centre at its point) covers (x, y), or -1.
    int hitItem(Projection projection, float x, float y) {
        for (int i = items.size() - 1; i >= 0; i--) {
            OverlayItem item = items.get(i);
            Drawable d = item.marker != null ? item.marker : marker;
            int w = d != null && d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : DEFAULT_HIT_SIZE;
            int h = d != null && d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : DEFAULT_HIT_SIZE;
            Point p = projection.toPixels(item.getPoint());
            if (x >= p.x - w / 2 && x <= p.x + w / 2 && y >= p.y - h && y <= p.y) {
                return i;
            }
        }
        return -1;
    }
}
