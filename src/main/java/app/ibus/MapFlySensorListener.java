/*
 * Turns accelerometer readings into map rotation on MapFly. Only the Y value steers, and only when
 * it has moved by at least 0.2 since the previous event.
 */
package app.ibus;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

// 根据传感器数据旋转地图
class MapFlySensorListener implements SensorEventListener {
	final MapFly mapFly;

	MapFlySensorListener(MapFly mapFly) {
		this.mapFly = mapFly;
	}

	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	public void onSensorChanged(SensorEvent event) {
		mapFly.accelX = event.values[SensorManager.DATA_X];
		mapFly.accelY = event.values[SensorManager.DATA_Y];
		mapFly.accelZ = event.values[SensorManager.DATA_Z];
		if (Math.abs(mapFly.lastAccelY - mapFly.accelY) >= 0.2) {
			if (mapFly.accelY < 0) {
				// Rotation changes by five times Y, so a Y of -3 turns the map 15 degrees back.
				mapFly.rotation += mapFly.accelY * 5;
			} else if (mapFly.accelY > 0) {
				mapFly.rotation += mapFly.accelY * 5;
			}
			// A single wrap keeps the angle within 0 to 360 for steps under 360. For example, 350
			// plus 20 gives 370, which becomes 10.
			if (mapFly.rotation > 360)
				mapFly.rotation -= 360;
			if (mapFly.rotation < 0)
				mapFly.rotation += 360;
			mapFly.mapView.getController().setRotation(mapFly.rotation);
			mapFly.setTitle("x=" + mapFly.accelX + ",y=" + mapFly.accelY + ",z=" + mapFly.accelZ
					+ " ROT=" + mapFly.rotation);
		}
		// The last values are saved on every event, so the 0.2 test compares neighbouring events,
		// not the last applied rotation.
		mapFly.lastAccelX = mapFly.accelX;
		mapFly.lastAccelY = mapFly.accelY;
		mapFly.lastAccelZ = mapFly.accelZ;
	}

}
