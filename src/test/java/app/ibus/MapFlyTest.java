/*
 * Tests MapFly started on its own: accelerometer readings turn its map, the traffic box toggles
 * the traffic layer, and closing the screen unregisters its sensor listener. An accelerometer is
 * added to the shadow SensorManager before launch so that the screen finds one.
 */
package app.ibus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/** MapFly, which nothing in the app opens, started directly: a map that turns as the phone tilts. */
@RunWith(RobolectricTestRunner.class)
public class MapFlyTest {

	@Test
	public void theMapTurnsWithTheTiltAndTheBoxSwitchesTraffic() {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		MapFly fly = Host.launch(MapFly.class, null);
		// The map starts in satellite mode.
		assertTrue(fly.mapView.isSatellite());
		float[][] tilts = { { 0, 3, 9 }, { 0, 3.1f, 9 }, { 0, -2, 9 }, { 0, -4, 9 } };
		int[] turns = { 15, 15, 5, 345 }; // 5° per m/s² of y; a change under 0.2 is ignored; kept within 0..360
		// The expected turns fit adding 5 × y to the previous turn: 0+15=15, then 3.1 is within
		// 0.2 of 3 so 15 stays, then 15−10=5, and 5−20=−15 wraps to 345.
		for (int i = 0; i < tilts.length; i++) {
			shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
					.setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setTimestamp(i).setValues(tilts[i]).build());
			assertEquals(turns[i], fly.rotation);
			// The title ends with the same angle, so each reading checks both the field and the
			// title.
			assertTrue(fly.getTitle().toString().endsWith(" ROT=" + turns[i]));
		}
		View traffic = fly.findViewById(R.id.traffic);
		assertEquals(View.VISIBLE, traffic.getVisibility());
		traffic.performClick();
		assertTrue(fly.mapView.isTraffic());
		traffic.performClick();
		assertFalse(fly.mapView.isTraffic());
	}

	@Test
	public void closingTheMapStopsListeningToTheTilt() {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		ActivityController<MapFly> fly = Robolectric.buildActivity(MapFly.class).setup();
		// setup registers exactly one listener, and pause, stop and destroy remove it.
		assertEquals(1, shadowOf(sensors).getListeners().size());
		fly.pause().stop().destroy();
		assertTrue(shadowOf(sensors).getListeners().isEmpty());
	}
}
