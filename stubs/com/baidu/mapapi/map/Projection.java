// Stand-in for the Baidu map SDK's Projection: turns view pixels into points and back, from the
// MapController's centre (at the middle of the view) and zoom (a level-z map is 256 * 2^z pixels
// for 360 degrees, in both directions).
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class Projection {
    private final MapView mapView;

    Projection(MapView mapView) {
        this.mapView = mapView;
    }

    // Microdegrees per pixel at the current zoom.
    double e6PerPixel() {
        return 360e6 / (256 * Math.pow(2, mapView.getController().zoom));
    }

    public GeoPoint fromPixels(int x, int y) {
        GeoPoint centre = mapView.getController().centre;
        double s = e6PerPixel();
        return new GeoPoint((int) Math.round(centre.getLatitudeE6() - (y - mapView.getHeight() / 2) * s),
                (int) Math.round(centre.getLongitudeE6() + (x - mapView.getWidth() / 2) * s));
    }

    Point toPixels(GeoPoint point) {
        GeoPoint centre = mapView.getController().centre;
        double s = e6PerPixel();
        return new Point((int) Math.round(mapView.getWidth() / 2 + (point.getLongitudeE6() - centre.getLongitudeE6()) / s),
                (int) Math.round(mapView.getHeight() / 2 - (point.getLatitudeE6() - centre.getLatitudeE6()) / s));
    }
}
