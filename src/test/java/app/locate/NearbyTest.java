package app.locate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.Locale;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import app.ibus.BusLine;
import app.ibus.Host;
import app.ibus.R;
import app.ibus.SearchStationBusList;
import app.ibus.WebUrl;
import app.taxi.Taxi_Main;

/** 周边: where am I (MyPlace) and the nearby buses, stops and discounts around it. */
@RunWith(RobolectricTestRunner.class)
public class NearbyTest {

	/** A new user whose phone last fixed (lat, lon) logs in and opens 周边 from the menu. */
	public static MyPlace myPlace(double lat, double lon) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lon);
		fix.setAccuracy(10);
		// Timed now, as a fresh last fix.
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		Host.loggedIn().findViewById(R.id.nearbyBtnLayout).performClick();
		return (MyPlace) Host.follow();
	}

	/** Starts a screen as MyPlace's buttons do: the point in E6, isGPS false. */
	public static <T extends Activity> T open(Class<T> cls, int latE6, int lonE6) {
		Host.backend();
		Intent i = new Intent(RuntimeEnvironment.getApplication(), cls);
		// E6 means degrees times one million: 35420000 is 35.42°.
		i.putExtra("Lat", latE6);
		i.putExtra("Lon", lonE6);
		i.putExtra("isGPS", false);
		return Host.launch(cls, i);
	}

	public static <T extends Activity> T next(Class<T> cls) {
		Activity a = Host.follow();
		assertEquals(cls, a.getClass());
		return cls.cast(a);
	}

	static void touch(View v, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	/** A finger tap on the map dy pixels above a point (0: on its marker, 33: on its popup). */
	public static void tap(MapView map, GeoPoint p, int dy) {
		GeoPoint a = map.getProjection().fromPixels(0, 0);
		// Map units per pixel, measured along x and used for y too, e.g. 10 E6 per pixel.
		double s = (map.getProjection().fromPixels(1000, 0).getLongitudeE6() - a.getLongitudeE6()) / 1000.0;
		// A point 500 E6 east of the top-left corner, at 10 E6 per pixel, sits at x 50.
		float x = (float) ((p.getLongitudeE6() - a.getLongitudeE6()) / s);
		// Screen y grows downward as latitude falls; one pixel up, then dy more.
		float y = (float) ((a.getLatitudeE6() - p.getLatitudeE6()) / s) - 1 - dy;
		touch(map, MotionEvent.ACTION_DOWN, x, y);
		touch(map, MotionEvent.ACTION_UP, x, y);
		Host.idle();
	}

	public static GeoPoint point(Object overlayItem) {
		return ((OverlayItem) overlayItem).getPoint();
	}

	public static MapView map(Activity a) {
		return (MapView) a.findViewById(R.id.bmapView);
	}

	/** Taps a row of a list; answers its texts. */
	public static String tapRow(Activity a, int i) {
		ListView list = (ListView) a.findViewById(R.id.plc_list);
		// A freshly built row, since no view is passed for reuse.
		View row = list.getAdapter().getView(i, null, list);
		list.performItemClick(row, i, i);
		// Drops the separator left after the row's last text.
		return Host.texts(row).replaceAll(" \\|$", "");
	}

	public static String status(Activity a) {
		return ((TextView) a.findViewById(R.id.textView)).getText().toString();
	}

	/** Runs a list's action and waits for its progress dialog to close. */
	public static String load(Activity a, Runnable action, Supplier<android.app.ProgressDialog> dialog) {
		action.run();
		assertTrue(Host.until(() -> !dialog.get().isShowing()));
		return status(a);
	}

	static int metres(String text, String before) {
		// before is used as a pattern, so it should hold no pattern metacharacters.
		Matcher m = Pattern.compile(before + "(\\d+)米").matcher(text);
		assertTrue(text, m.find());
		return Integer.parseInt(m.group(1));
	}

	@Test
	public void whereAmIFollowsTheFixAndTheMapAndOpensTheNearbyScreens() {
		MyPlace place = myPlace(35.4200, 119.5100);
		MyMapView map = place.mapView;
		// Allows one E6 of rounding.
		assertEquals(35420000, map.getMapCenter().getLatitudeE6(), 1);
		assertEquals(119510000, map.getMapCenter().getLongitudeE6(), 1);
		assertEquals("35.420000,119.510000", ((TextView) place.findViewById(R.id.showAddr)).getText().toString());
		// the user drags the map under the fixed centre marker
		touch(map, MotionEvent.ACTION_DOWN, 100, 100);
		// Dragging right and down moves the centre west and north.
		touch(map, MotionEvent.ACTION_MOVE, 160, 120);
		touch(map, MotionEvent.ACTION_UP, 160, 120);
		Host.idle();
		GeoPoint c = map.getMapCenter();
		assertTrue(c.getLongitudeE6() < 119509000 && c.getLatitudeE6() > 35420300);
		// Six decimals with a dot, whatever the default locale.
		assertEquals(String.format(Locale.US, "%.6f,%.6f", c.getLatitudeE6() / 1e6, c.getLongitudeE6() / 1e6),
				((TextView) place.findViewById(R.id.showAddr)).getText().toString());
		place.btn_qita(null);
		assertEquals("未来，无限可能！", ShadowToast.getTextOfLatestToast());
		Runnable[] buttons = { () -> place.btn_bus(null), () -> place.locate_ok(null), () -> place.btn_zhandian(null),
				() -> place.btn_youhui(null), () -> place.locate_taxi(null) };
		Class<?>[] screens = { Nearby_Bus.class, Nearby_Bus.class, Nearby_Stop.class, Nearby_YouHui.class, Taxi_Main.class };
		for (int k = 0; k < buttons.length; k++) {
			buttons[k].run();
			Intent i = Host.nextIntent();
			assertEquals(screens[k].getName(), i.getComponent().getClassName());
			// Every button sends the dragged centre, not the phone's fix.
			assertEquals(c.getLatitudeE6(), i.getIntExtra("Lat", 0));
			assertEquals(c.getLongitudeE6(), i.getIntExtra("Lon", 0));
		}
		// with no network the address lookup answers an error code and no result
		new PlaceSearchListener(place).onGetAddrResult(null, 2);
		assertEquals(String.format(Locale.US, "%.6f,%.6f", c.getLatitudeE6() / 1e6, c.getLongitudeE6() / 1e6),
				((TextView) place.findViewById(R.id.showAddr)).getText().toString());
	}

	/**
	 * A map screen is opened a second time over itself, then the system reclaims the first copy from the back
	 * stack: answers the second copy's map.
	 */
	public static <T extends Activity> MapView mapOfSecond(Class<T> cls, int mapId, Predicate<T> shown) {
		Host.backend();
		Intent i = new Intent(RuntimeEnvironment.getApplication(), cls);
		i.putExtra("Lat", 35422000);
		i.putExtra("Lon", 119524000);
		i.putExtra("isGPS", false);
		ActivityController<T> first = Robolectric.buildActivity(cls, i).setup();
		assertTrue(Host.until(() -> shown.test(first.get())));
		// Same order as the system: first paused, second created, first stopped, then first
		// destroyed.
		first.pause();
		T second = Robolectric.buildActivity(cls, i).setup().get();
		first.stop();
		assertTrue(Host.until(() -> shown.test(second)));
		first.destroy();
		return (MapView) second.findViewById(mapId);
	}

	@Test
	public void aMapScreenReclaimedFromTheBackStackLeavesTheNewerCopysMap() {
		assertFalse(mapOfSecond(MyPlace.class, R.id.bmapsView, p -> true).getOverlays().isEmpty());
		assertFalse(mapOfSecond(Nearby_Bus.class, R.id.bmapView, b -> b.popupOverlay != null).getOverlays().isEmpty());
		assertFalse(mapOfSecond(Nearby_Stop.class, R.id.bmapView, s -> s.popupOverlay != null).getOverlays().isEmpty());
		assertFalse(mapOfSecond(Nearby_YouHui.class, R.id.bmapView, y -> y.popupOverlay != null).getOverlays().isEmpty());
	}

	/** The line and direction that BusLine is opened with belong to the bus (plate B<line><0><direction><n>). */
	static void opensBusLineOf(String plate) {
		Intent i = Host.nextIntent();
		assertEquals(BusLine.class.getName(), i.getComponent().getClassName());
		// Plate "B1021": line digit at 1, direction at 3, giving "0001", "1路" and "2".
		assertEquals("000" + plate.charAt(1), i.getStringExtra("LINEID"));
		assertEquals(plate.charAt(1) + "路", i.getStringExtra("LINE"));
		assertEquals("" + plate.charAt(3), i.getStringExtra("GOBACK"));
	}

	@Test
	public void nearbyBusesShowOnTheMapAndInTheListAndOpenTheirLine() {
		myPlace(35.4200, 119.5100).btn_bus(null);
		Nearby_Bus bus = next(Nearby_Bus.class);
		assertTrue(Host.until(() -> bus.popupOverlay != null));
		// One marker more than there are buses.
		assertEquals(bus.busList.size() + 1, bus.overlayItems.size());
		GeoPoint nearest = point(bus.overlayItems.get(0));
		tap(map(bus), nearest, 0);
		String pop = bus.infoText.getText().toString();
		assertTrue(pop, pop.matches("(?s)\\d路 车牌号:(B\\d{4})\\n当前站点:\\S+ 开往\\S+\\n距离约:\\d+米.*\\n获取最新位置时间:.+\\n"
				+ "(行驶方向:\\S+,速度:\\d+公里/小时,正(靠近|远离)您|该车目前静止)\\n点击查看实时公交线路图"));
		assertTrue(metres(pop, "距离约:") <= 4300);
		// The five plate characters after the first colon, e.g. "B1021".
		String plate = pop.substring(pop.indexOf(':') + 1, pop.indexOf(':') + 6);
		tap(map(bus), nearest, 33);
		opensBusLineOf(plate);

		bus.shuaxin(null);
		assertTrue(Host.until(() -> !bus.progressDialog.isShowing()));
		assertEquals(bus.busList.size() + 1, bus.overlayItems.size());
		bus.Liebiao(null);
		Nearby_BusList list = next(Nearby_BusList.class);
		assertTrue(Host.until(() -> status(list).startsWith("请选择车辆  共找到")));
		String row = tapRow(list, 0);
		assertTrue(row, row.matches("(?s)鲁L(B\\d{4}) \\| \\d路 开往\\S+ \\| .*当前站点:.*\\| 距离:\\d+米\\(在您的\\S+方向\\)\\n"
				+ "(行驶方向:\\S+,速度:\\d+公里/小时,正(靠近|远离)您|该车目前静止)"));
		assertTrue(metres(row, "距离:") <= 4300);
		// Skips "鲁L" to reach the same plate form.
		opensBusLineOf(row.substring(2, 7));
	}

	@Test
	public void theBusListSearchesWiderOnRequestAndSwitchesBackToTheMap() {
		// 1.4 km west of 火车站: no bus within the near circle, some within the wider one
		Nearby_BusList list = open(Nearby_BusList.class, 35420000, 119485000);
		assertTrue(Host.until(() -> !list.progressDialog.isShowing()));
		assertEquals("附近可能没有车,可刷新重新搜索", status(list));
		// search_car widens the circle; shuaxin returns to the near one.
		assertTrue(load(list, () -> list.search_car(null), () -> list.progressDialog).matches("请选择车辆  共找到\\d+辆车"));
		assertEquals("附近可能没有车,可刷新重新搜索", load(list, () -> list.shuaxin(null), () -> list.progressDialog));
		list.search_map(null);
		Intent i = Host.nextIntent();
		assertEquals(Nearby_Bus.class.getName(), i.getComponent().getClassName());
		// The map opens at the list's own point.
		assertEquals(119485000, i.getIntExtra("Lon", 0));
		assertTrue(list.isFinishing());
	}

	@Test
	public void noBusNearbyClosesTheMapWithItsMessage() {
		// Far from every bus: the map closes itself.
		Nearby_Bus bus = open(Nearby_Bus.class, 35300000, 119300000);
		assertTrue(Host.until(bus::isFinishing));
		assertEquals("没有查询到相关车辆，请确认网络连接正常并返回重试", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void nearbyStopsShowDistanceDirectionAndWalkingTimeAndOpenTheStation() {
		// 青岛路口 (35.428, 119.530) is the nearest stop: 2500 and 1500 E6 away, 413 m by the code's reckoning
		myPlace(35.4255, 119.5285).btn_zhandian(null);
		Nearby_Stop stop = next(Nearby_Stop.class);
		assertTrue(Host.until(() -> stop.popupOverlay != null));
		assertEquals("周边站点", stop.titleView.getText().toString());
		tap(map(stop), point(stop.nearbyItems.get(0)), 0);
		// 413 m is shown as 500米, in whole hundreds.
		assertEquals("站点:青岛路口  相关线路:\n2路\n距离约:500米,步行约7分钟可达\n点击查看经过该站点的公交线路图",
				stop.infoText.getText().toString());
		tap(map(stop), point(stop.nearbyItems.get(0)), 33);
		Intent i = Host.nextIntent();
		assertEquals(SearchStationBusList.class.getName(), i.getComponent().getClassName());
		assertEquals("青岛路口", i.getStringExtra("STATION"));

		stop.Liebiao(null);
		Nearby_StopList list = next(Nearby_StopList.class);
		assertTrue(Host.until(() -> status(list).startsWith("请选择车站  共找到")));
		String row = tapRow(list, 0);
		assertTrue(row, row.endsWith("相关线路:2路 | 距离:500米(在您的北偏东31度方向),步行约7分钟可达"));
		assertEquals("青岛路口", Host.nextIntent().getStringExtra("STATION"));
	}

	@Test
	public void nearbyDiscountsShowOnTheMapAndOpenTheShopsPage() {
		// 海曲超市 (35.4228, 119.5255) is 800 and 1500 E6 away: 224 m
		myPlace(35.4220, 119.5240).btn_youhui(null);
		Nearby_YouHui youhui = next(Nearby_YouHui.class);
		assertTrue(Host.until(() -> youhui.popupOverlay != null));
		assertEquals(6, youhui.allItems.size()); // the five shops of the city, and me
		tap(map(youhui), point(youhui.allItems.get(0)), 0);
		// 224 m is shown as 300米.
		assertEquals("海曲超市\n详细信息:\n持公交卡购物九折\n距离约:300米\n点击查看详细信息", youhui.popupInfoView.getText().toString());
		tap(map(youhui), point(youhui.allItems.get(0)), 33);
		WebUrl page = next(WebUrl.class);
		assertTrue(shadowOf((WebView) page.findViewById(R.id.wv)).getLastLoadedUrl().endsWith("/bus/youhui/1.html"));
	}

	@Test
	public void theDiscountListSearchesNearbyOrTheWholeCity() {
		Nearby_YouHuiList list = open(Nearby_YouHuiList.class, 35422000, 119524000);
		assertTrue(Host.until(() -> !list.progressDialog.isShowing()));
		assertEquals("请选择优惠  共找到2个优惠", status(list));
		// search_car covers the whole city; shuaxin goes back to nearby.
		assertEquals("请选择优惠  共找到5个优惠", load(list, () -> list.search_car(null), () -> list.progressDialog));
		assertEquals("请选择优惠  共找到2个优惠", load(list, () -> list.shuaxin(null), () -> list.progressDialog));
		assertTrue(tapRow(list, 0).endsWith("距离:300米(在您的东偏北28度方向)"));
		Intent i = Host.nextIntent();
		assertEquals(WebUrl.class.getName(), i.getComponent().getClassName());
		assertEquals("海曲超市", i.getStringExtra("TITLE"));
		assertTrue(i.getStringExtra("URL").endsWith("/bus/youhui/1.html"));
	}
}
