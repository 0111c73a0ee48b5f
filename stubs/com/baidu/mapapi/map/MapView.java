// Stand-in for the Baidu map SDK's MapView (a renderer): keeps what the code puts into it (overlays,
// popups, listener, controller state, satellite and traffic flags) and answers from that. It draws no
// tiles. A drag moves the centre; a tap goes to a shown popup, else to the item of an ItemizedOverlay
// under it (onTap(index)), else to each ItemizedOverlay's onTap(point, mapView).
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {
    private final MapController controller = new MapController(this);
    private final Projection projection = new Projection(this);
    private final List<Overlay> overlays = new ArrayList<Overlay>();
    final List<PopupOverlay> popups = new ArrayList<PopupOverlay>();
    MKMapViewListener listener;
    private boolean satellite;
    private boolean traffic;
    private boolean builtInZoomControls;
    private final int touchSlop;
    private float downX, downY, lastX, lastY;
    private boolean dragging;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public static class LayoutParams extends ViewGroup.LayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).layout(0, 0, r - l, b - t);
        }
    }

    public MapController getController() {
        return controller;
    }

    public Projection getProjection() {
        return projection;
    }

    public List<Overlay> getOverlays() {
        return overlays;
    }

    public GeoPoint getMapCenter() {
        return controller.centre;
    }

    public int getMaxZoomLevel() {
        return (int) MapController.MAX_ZOOM;
    }

    public void refresh() {
        invalidate();
    }

    public void regMapViewListener(BMapManager manager, MKMapViewListener listener) {
        this.listener = listener;
    }

    // Hands a picture of the view as it is now to the listener's onGetCurrentMap.
    public boolean getCurrentMap() {
        if (listener == null) {
            return false;
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        listener.onGetCurrentMap(bitmap);
        return true;
    }

    /**
     * Only records the flag, and displayZoomControls below does the same; no zoom buttons are
     * shown, unlike the Baidu MapView, which shows its built-in zoom controls.
     */
    public void setBuiltInZoomControls(boolean on) {
        builtInZoomControls = on;
    }

    public void displayZoomControls(boolean on) {
        builtInZoomControls = on;
    }

    // Double-click zooming is not switchable in this stand-in; the map always allows it.
    public boolean isDoubleClickZooming() {
        return true;
    }

    /**
     * Only a flag and a redraw here, as with setTraffic below; no satellite or traffic imagery is
     * drawn, unlike the Baidu MapView.
     */
    public void setSatellite(boolean on) {
        satellite = on;
        invalidate();
    }

    public boolean isSatellite() {
        return satellite;
    }

    public void setTraffic(boolean on) {
        traffic = on;
        invalidate();
    }

    public boolean isTraffic() {
        return traffic;
    }

    /**
     * Empty here, while the Baidu MapView pauses its map rendering; onResume below is likewise
     * empty where the Baidu one resumes it.
     */
    public void onPause() {
    }

    public void onResume() {
    }

    public void destroy() {
        overlays.clear();
        popups.clear();
        listener = null;
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("mapview.lat", controller.centre.getLatitudeE6());
        outState.putInt("mapview.lon", controller.centre.getLongitudeE6());
        outState.putFloat("mapview.zoom", controller.zoom);
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState.containsKey("mapview.lat")) {
            controller.setCenter(new GeoPoint(savedInstanceState.getInt("mapview.lat"),
                    savedInstanceState.getInt("mapview.lon")));
            controller.setZoom(savedInstanceState.getFloat("mapview.zoom"));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            downX = lastX = event.getX();
            downY = lastY = event.getY();
            dragging = false;
            return true;
        case MotionEvent.ACTION_MOVE:
            if (!dragging && Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop) {
                dragging = true;
            }
            if (dragging) {
                double s = projection.e6PerPixel();
                GeoPoint c = controller.centre;
                controller.setCenter(new GeoPoint((int) Math.round(c.getLatitudeE6() + (event.getY() - lastY) * s),
                        (int) Math.round(c.getLongitudeE6() - (event.getX() - lastX) * s)));
                lastX = event.getX();
                lastY = event.getY();
            }
            return true;
        case MotionEvent.ACTION_UP:
            if (dragging) {
                if (listener != null) {
                    listener.onMapMoveFinish();
                }
            } else if (controller.clickEnabled) {
                tap(event.getX(), event.getY());
            }
            return true;
        default:
            return super.onTouchEvent(event);
        }
    }

    private void tap(float x, float y) {
        for (PopupOverlay popup : new ArrayList<PopupOverlay>(popups)) {
            if (popup.tap(projection, x, y)) {
                return;
            }
        }
        List<Overlay> layers = new ArrayList<Overlay>(overlays);
        for (int i = layers.size() - 1; i >= 0; i--) {
            if (layers.get(i) instanceof ItemizedOverlay) {
                ItemizedOverlay layer = (ItemizedOverlay) layers.get(i);
                int index = layer.hitItem(projection, x, y);
                if (index >= 0 && layer.onTap(index)) {
                    return;
                }
            }
        }
        GeoPoint point = projection.fromPixels((int) x, (int) y);
        for (int i = layers.size() - 1; i >= 0; i--) {
            if (layers.get(i) instanceof ItemizedOverlay && ((ItemizedOverlay) layers.get(i)).onTap(point, this)) {
                return;
            }
        }
    }
}
