// Stand-in for the Baidu map SDK's GraphicsOverlay (a renderer layer): keeps the graphics it is given.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class GraphicsOverlay extends Overlay {
    private final MapView mapView;
    private final List<Graphic> graphics = new ArrayList<Graphic>();

    public GraphicsOverlay(MapView mapView) {
        this.mapView = mapView;
    }

    // A null graphic (nothing to draw) adds nothing.
    public void setData(Graphic graphic) {
        if (graphic != null) {
            graphics.add(graphic);
            mapView.invalidate();
        }
    }
}
