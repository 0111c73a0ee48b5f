package app.locate;

import android.graphics.Bitmap;
import android.widget.Toast;

import com.baidu.mapapi.map.MKMapViewListener;
import com.baidu.mapapi.map.MapPoi;

/**
 * Map event callbacks of MyPlace: the address follows the map centre, so it is re-read when a
 * move or an animation ends.
 */
class MapViewListener implements MKMapViewListener {
	final MyPlace activity;

	MapViewListener(MyPlace place) {
		this.activity = place;
	}

	public void onClickMapPoi(MapPoi mapPoi) {
		// A tap on blank map gives null; only a real point is toasted and centred.
		if (mapPoi != null) {
			Toast.makeText(this.activity, mapPoi.strText, Toast.LENGTH_SHORT).show();
			this.activity.mapController.animateTo(mapPoi.geoPt);
		}
	}

	/**
	 * Snapshot and load callbacks are required by the interface but unused here.
	 */
	public void onGetCurrentMap(Bitmap b) {
	}

	public void onMapAnimationFinish() {
		activity.updateAddress(activity.mapView.getMapCenter());
	}

	public void onMapLoadFinish() {
	}

	public void onMapMoveFinish() {
		activity.updateAddress(activity.mapView.getMapCenter());
	}
}
