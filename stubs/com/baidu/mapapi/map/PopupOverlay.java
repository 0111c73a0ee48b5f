// Stand-in for the Baidu map SDK's PopupOverlay (a renderer layer): keeps the popup bitmaps, the point
// they stand above and whether they are shown; MapView hands a tap on a shown popup to the listener.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Point;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class PopupOverlay {
    private final MapView mapView;
    private final PopupClickListener listener;
    private Bitmap[] bitmaps;
    private GeoPoint point;
    private int yOffset;
    private boolean showing;

    public PopupOverlay(MapView mapView, PopupClickListener listener) {
        this.mapView = mapView;
        this.listener = listener;
        mapView.popups.add(this);
    }

    public void showPopup(Bitmap[] bitmaps, GeoPoint point, int yOffset) {
        this.bitmaps = bitmaps;
        this.point = point;
        this.yOffset = yOffset;
        showing = true;
        mapView.invalidate();
    }

    public void hidePop() {
        showing = false;
        mapView.invalidate();
    }

    // The bitmaps sit side by side, centred above the point and yOffset pixels over it.
    // Returns true when (x, y) falls on one of them and the listener was told which.
    boolean tap(Projection projection, float x, float y) {
        if (!showing || bitmaps == null) {
            return false;
        }
        int width = 0;
        int height = 0;
        for (Bitmap b : bitmaps) {
            width += b.getWidth();
            height = Math.max(height, b.getHeight());
        }
        Point p = projection.toPixels(point);
        int left = p.x - width / 2;
        int bottom = p.y - yOffset;
        if (y < bottom - height || y > bottom || x < left || x > left + width) {
            return false;
        }
        for (int i = 0; i < bitmaps.length; i++) {
            left += bitmaps[i].getWidth();
            if (x <= left) {
                if (listener != null) {
                    listener.onClickedPopup(i);
                }
                return true;
            }
        }
        return false;
    }
}
