// Stand-in for the Baidu map SDK's MapController: keeps the map's centre, zoom, rotation, overlook
// and whether taps are handed on, and answers the MapView from them.
package com.baidu.mapapi.map;

import android.os.Message;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {
    static final float MIN_ZOOM = 3;
    static final float MAX_ZOOM = 19;

    private final MapView mapView;
    GeoPoint centre = new GeoPoint(0, 0);
    float zoom = 12;
    int rotation;
    int overlooking;
    boolean clickEnabled = true;

    MapController(MapView mapView) {
        this.mapView = mapView;
    }

    public void setCenter(GeoPoint point) {
        centre = point;
        mapView.invalidate();
    }

    public void animateTo(GeoPoint point) {
        animateTo(point, null);
    }

    // The move is done at once; the message is sent and the listener told as the move ends.
    public void animateTo(GeoPoint point, Message message) {
        setCenter(point);
        if (message != null) {
            message.sendToTarget();
        }
        if (mapView.listener != null) {
            mapView.listener.onMapAnimationFinish();
        }
    }

    public void setZoom(float level) {
        zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, level));
        mapView.invalidate();
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
        mapView.invalidate();
    }

    public void setOverlooking(int overlooking) {
        this.overlooking = overlooking;
        mapView.invalidate();
    }

    public void enableClick(boolean enabled) {
        clickEnabled = enabled;
    }
}
