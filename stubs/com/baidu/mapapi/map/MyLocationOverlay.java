// Stand-in for the Baidu map SDK's MyLocationOverlay (a renderer layer): keeps the position it is
// given and whether the compass is on.
package com.baidu.mapapi.map;

public class MyLocationOverlay extends Overlay {
    private final MapView mapView;
    private LocationData data;
    private boolean compass;

    public MyLocationOverlay(MapView mapView) {
        this.mapView = mapView;
    }

    public void setData(LocationData data) {
        this.data = data;
        mapView.invalidate();
    }

    public void enableCompass() {
        compass = true;
    }
}
