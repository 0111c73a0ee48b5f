/*
 * A location-notify callback that receives a location and a distance and does nothing with them.
 */
package app.locate;

import com.baidu.location.BDLocation;
import com.baidu.location.BDNotifyListener;

public class LocationNotifyListener extends BDNotifyListener {

	@Override
	public void onNotify(BDLocation location, float distance) {
		
	}
}
