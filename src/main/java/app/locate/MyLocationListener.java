/*
 * Copies each non-null location fix into MyPlace's locationData and pushes it to the location
 * overlay. It then refreshes the map, animates to the fix and stores the fix in static microdegree
 * fields.
 */
package app.locate;

import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MyLocationListener implements BDLocationListener {

	final MyPlace place;
	public MyLocationListener(MyPlace place){
		this.place = place;
	}
	@Override
	public void onReceiveLocation(BDLocation location) {
		Log.i("================", " null ============ null"+location);
		if (location != null) {
			Log.i("================", "not null ============not null");
			place.locationData.latitude = location.getLatitude();
			place.locationData.longitude = location.getLongitude();
			place.locationData.accuracy = location.getRadius();
			Log.d("loctest", String.format("before: lat: %f lon: %f", location.getLatitude(), location.getLongitude()));
			place.locationOverlay.setData(place.locationData);
			// 更新图层数据执行刷新后生效
			place.mapView.refresh();
			// Degrees are scaled by 1e6 and truncated, so a latitude of 36.1234567 becomes
			// 36123456; the handler's message 1 goes along with the animation.
			place.mapController.animateTo(new GeoPoint((int)(place.locationData.latitude* 1e6), (int)(place.locationData.longitude *
						1e6)), place.handler.obtainMessage(1));
		
			// The static fields are set from the same locationData values as the animation target.
			MyPlace.latE6 = (int) (place.locationData.latitude*1e6);
			MyPlace.lonE6 = (int) (place.locationData.longitude*1e6);
		}
	}
	@Override
	public void onReceivePoi(BDLocation poiLocation) {
	}


}
