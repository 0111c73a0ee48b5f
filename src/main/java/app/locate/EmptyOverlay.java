/*
 * An item overlay with no marker or map view. It takes taps on its items as handled and leaves
 * taps on the bare map unhandled.
 */
package app.locate;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.platform.comapi.basestruct.GeoPoint;

public class EmptyOverlay extends ItemizedOverlay {

	@Override
	public boolean onTap(int index) {
        getItem(index);
		return true;
	}

	@Override
	public boolean onTap(GeoPoint point, MapView mapView) {

		return false;
	}

	protected EmptyOverlay() {
		super(null, null);

	}

}
