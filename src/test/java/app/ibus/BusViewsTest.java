/*
 * Robolectric tests of the screens BusLine's more menu opens: the stop list, the bus list, the
 * line map with the view that follows one bus, error feedback, favourites and line info. The
 * helpers reuse BusLineTest's account, search and service helpers, so its shared static state is
 * reset with BusLineTest.end after each test. refreshed waits for NetService's next broadcast to
 * replace a list's adapter, and mapState reads the map controller's rotation and overlooking by
 * reflection.
 */
package app.ibus;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;

import backend.BackendServer;

import com.baidu.mapapi.map.GraphicsOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.utils.CoordinateConvert;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The views of a line's buses opened from MainTopRightDialog, and the dialog's other entries. */
@RunWith(RobolectricTestRunner.class)
public class BusViewsTest {
	@After
	public void after() {
		// Destroys the shared NetService and resets points, as BusLineTest does.
		BusLineTest.end();
	}

	/** A paid user follows line 1 with its buses known; the menu of BusLine. */
	static BusLine line() {
		BusLine bus = BusLineTest.search(BusLineTest.user("1", null, null), "1路");
		BusLineTest.buses(bus);
		return bus;
	}

	static MainTopRightDialog menu(BusLine bus) {
		// The null view stands for the tapped button; the menu opens as its own activity.
		bus.btn_more(null);
		return (MainTopRightDialog) Host.follow();
	}

	static String row(ListView list, int i) {
		// Drops the trailing " |" after the row's last text, so a row reads "火车站 | 始发站".
		return Host.texts(list.getAdapter().getView(i, null, list)).replaceAll(" \\|$", "");
	}

	/** Waits for the next broadcast of NetService to give the list a new adapter. */
	static void refreshed(ListView list) {
		// The list gets a new adapter object on each broadcast, so identity shows the refresh.
		ListAdapter before = list.getAdapter();
		assertTrue(Host.until(() -> list.getAdapter() != before));
	}

	static int mapState(MapView map, String name) throws Exception {
		// Reads a declared int field of the map controller by name, such as rotation or
		// overlooking.
		java.lang.reflect.Field f = map.getController().getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.getInt(map.getController());
	}

	@Test
	public void stopListShowsTheBusesComingToEachStop() {
		BusLine bus = line();
		int at = BusLineTest.busStop(bus);
		// Chooses as alighting stop the stop after the first bus.
		bus.roadGallery.performItemClick(null, at + 2, at + 2);
		menu(bus).btn_stoplist(null);
		StopList stops = (StopList) Host.follow();
		ListView list = stops.stopListView;
		assertEquals("1路公交路线列表", stops.titleView.getText().toString());
		// 8 rows: the stops only, without the strip's blanks.
		assertEquals(8, list.getAdapter().getCount());
		assertEquals("火车站 | 始发站", row(list, 0));
		// Strip position p is list row p / 2, so the chosen stop at at + 2 is row at / 2 + 1; bus
		// at 4 gives row 3.
		assertTrue(row(list, at / 2 + 1), row(list, at / 2 + 1).matches(bus.stations.get(at + 2).getStopName() + " \\| \\d辆车即将到站"));
		// The PIC of the chosen stop's row is the highlighted stop icon.
		assertEquals(R.drawable.line_road_stop_on, ((Map<?, ?>) list.getAdapter().getItem(at / 2 + 1)).get("PIC"));
		refreshed(list);
		assertEquals(8, list.getAdapter().getCount());
	}

	@Test
	public void busListGivesStopsAndMinutesToTheChosenStop() {
		BusLine bus = line();
		int at = BusLineTest.busStop(bus);
		bus.roadGallery.performItemClick(null, at + 2, at + 2);
		menu(bus).btn_buslist(null);
		BusList buses = (BusList) Host.follow();
		ListView list = buses.listView;
		assertEquals("1路公交车列表", buses.titleView.getText().toString());
		assertEquals(3, list.getAdapter().getCount());
		String stop = bus.stations.get(at + 2).getStopName();
		boolean coming = false;
		for (int i = 0; i < 3; i++) {
			String row = row(list, i);
			assertTrue(row, row.matches("鲁LB101\\d \\| 当前位置:\\S+ \\(\\d\\d:\\d\\d:\\d\\d更新\\) \\| "
					+ "(即将到达" + stop + "|距\\S+还有\\d+站,约\\d+分钟可达\\(约\\d+(米|公里)\\))"));
			// Set only by a row whose bus stands at the chosen stop and is reported as about to
			// arrive.
			coming |= row.endsWith("即将到达" + stop) && row.contains("当前位置:" + stop);
		}
		assertTrue(coming);
		refreshed(list);
		assertEquals(3, list.getAdapter().getCount());
	}

	@Test
	public void busListRowsForABusAtTheTerminusAndABusOffTheLine() {
		BusLine bus = line();
		ArrayList<BusLineDetail> runs = new ArrayList<BusLineDetail>(bus.carList);
		String last = bus.stations.get(bus.stations.size() - 1).getStopName();
		// The first run is moved to the terminus and the second to id "0", which matches no stop.
		runs.get(0).setStationId(bus.stations.get(bus.stations.size() - 1).getStationId());
		runs.get(1).setStationId("0");
		Intent intent = new Intent(bus, BusList.class).putExtra("LINE", "1路").putExtra("BusRun", runs)
				.putExtra("BusStop", new ArrayList<QueryResult>(bus.stations));
		// BusList is started directly with the edited runs and stops instead of through the menu.
		ListView list = ((BusList) Host.run(intent)).listView;
		assertEquals(3, list.getAdapter().getCount());
		assertTrue(row(list, 0), row(list, 0).contains("当前位置:" + last + " ("));
		// A bus on no stop gets an empty position before the update time.
		assertTrue(row(list, 1), row(list, 1).contains("当前位置: ("));
	}

	@Test
	public void mapDrawsTheLineAndItsBusesAndFollowsAPickedBus() throws Exception {
		BusLine bus = line();
		menu(bus).btn_map(null);
		Bus_Line_Map map = (Bus_Line_Map) Host.follow();
		MapView view = map.mMapView;
		// Layer 0 draws the route; layer 1 holds the 8 stop items and then the bus items.
		assertTrue(view.getOverlays().get(0) instanceof GraphicsOverlay);
		BusLineOverlay layer = (BusLineOverlay) view.getOverlays().get(1);
		assertEquals(8, layer.size());
		assertEquals("万平口", layer.getItem(7).getTitle());
		// 8 stops plus the 3 buses.
		assertTrue(Host.until(() -> layer.size() == 11)); // the buses of the next broadcast
		assertTrue(layer.getItem(8).getTitle().startsWith(" 鲁LB101"));
		Object first = layer.getItem(8);
		assertTrue(Host.until(() -> layer.getItem(8) != first)); // replaced on each broadcast
		assertEquals(11, layer.size());

		long t = SystemClock.uptimeMillis(); // a tap on the first stop, at the centre of the map
		float x = view.getWidth() / 2f, y = view.getHeight() / 2f - 5;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		String shown = map.popupText.getText().toString(); // a bus waiting at the first stop lies on top of it
		assertTrue(shown, "火车站".equals(shown) || shown.startsWith(" 鲁LB101"));

		map.btnSatellite.performClick();
		assertTrue(view.isSatellite());
		assertEquals("地图", map.btnSatellite.getText().toString());
		map.btnRotate.performClick();
		// One press turns the map 90 degrees.
		assertEquals(90, mapState(view, "rotation"));
		for (int i = 0; i < 3; i++) map.btnOverlook.performClick();
		// Three presses tilt it to -45, and a fourth returns it to 0 and flips the label back.
		assertEquals(-45, mapState(view, "overlooking"));
		assertEquals("直视", map.btnOverlook.getText().toString());
		map.btnOverlook.performClick();
		assertEquals(0, mapState(view, "overlooking"));

		map.btnPlates.performClick();
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("请选择所乘车的车牌号码", shadowOf(picker).getTitle());
		// Cancelling closes the plate picker without opening the follow view.
		picker.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Host.idle();
		assertFalse(picker.isShowing());
		map.btnPlates.performClick();
		picker = ShadowAlertDialog.getLatestAlertDialog();
		List<CharSequence> plates = Arrays.asList(shadowOf(picker).getItems());
		// Ten items: the three plates, then empty entries.
		assertEquals(Arrays.asList("B1011", "B1012", "B1013", "", "", "", "", "", "", ""), plates);
		// Item 1 is B1012.
		shadowOf(picker).clickOnItem(1);
		Bus_Line_Map_ManYou follow = (Bus_Line_Map_ManYou) Host.follow();
		assertTrue(Host.until(() -> follow.busPositions != null));
		BusLineDetail b = null;
		for (Object o : follow.busPositions)
			if ("B1012".equals(((BusLineDetail) o).getPlateNumber())) b = (BusLineDetail) o;
		// Latitude and longitude in degrees times 1e6, converted from WGS84 to Baidu coordinates;
		// the follow map must be centred exactly there.
		GeoPoint at = CoordinateConvert.fromWgs84ToBaidu(new GeoPoint((int) (Double.parseDouble(b.getLatitude()) * 1000000),
				(int) (Double.parseDouble(b.getLongitude()) * 1000000)));
		assertEquals(at.getLatitudeE6(), follow.mapView.getMapCenter().getLatitudeE6());
		assertEquals(at.getLongitudeE6(), follow.mapView.getMapCenter().getLongitudeE6());
		assertEquals(-45, mapState(follow.mapView, "overlooking"));
		// The map turns to the bus's heading, truncated to whole degrees.
		assertEquals((int) Double.parseDouble(b.getHeading()), mapState(follow.mapView, "rotation"));
		assertTrue(follow.mapView.isSatellite());

		follow.btnCurrentMap.performClick(); // the current map: saved, then offered for sharing
		AlertDialog saved = ShadowAlertDialog.getLatestAlertDialog();
		String message = shadowOf(saved).getMessage().toString();
		assertTrue(message, message.matches("当前视图已保存至.*/busmap[-0-9]+\\.jpg 是否打开查看或分享\\?"));
		// The message starts with the 8 characters 当前视图已保存至, so the path runs from index 8 to the
		// first space.
		assertTrue(new File(message.substring(8, message.indexOf(" "))).length() > 0);
		saved.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.idle();
		Intent share = Host.nextIntent();
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("image/jpeg", send.getType());
		// Sharing goes through a chooser wrapping a send of the saved image.
		assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith(".jpg"));

		// the satellite choice made on the map is kept for the next map
		menu(bus).btn_map(null);
		Bus_Line_Map again = (Bus_Line_Map) Host.follow();
		assertTrue(again.mMapView.isSatellite());
		assertEquals("地图", again.btnSatellite.getText().toString());
	}

	@Test
	public void reportAnErrorFavouriteAndLineInfo() {
		BusLine bus = BusLineTest.search(BusLineTest.user("1", null, null), "1路");
		// ID is read from the same preferences the report and URLs use.
		String mob = BusLineTest.mob, id = bus.getSharedPreferences("awzbus", 0).getString("ID", "");
		menu(bus).btn_err(null);
		FeedBackErr err = (FeedBackErr) Host.follow();
		err.nameInput.setText("乘客");
		err.feedbackInput.setText("人民广场站位置不对");
		err.buttonSubmit(null);
		// 9 characters is under the ten-character minimum.
		assertEquals("反馈信息最少十个字。", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// 15 characters is accepted.
		err.feedbackInput.setText("人民广场站的位置在地图上标错了");
		err.buttonSubmit(null);
		assertTrue(Host.until(() -> "您的反馈已经提交，感谢您的关注！".equals(BusLineTest.toast())));
		// The stored feedback joins account, ID and name, and prefixes the text with the line and
		// its direction, 1.
		assertTrue(BackendServer.feedbacks().contains(mob + "|" + id + "|乘客|(1路-1)人民广场站的位置在地图上标错了"));
		// A second submit of the same form is refused.
		err.buttonSubmit(null);
		assertEquals("请勿重复提交", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		err.huifuclick(null);
		WebUrl replies = (WebUrl) Host.follow();
		assertEquals("http://feedback.example/bus/huifu.asp?type=busline&u=" + mob + "&ID=" + id,
				shadowOf(replies.webView).getLastLoadedUrl());

		menu(bus).btn_fav(null);
		assertEquals("已将1路加入收藏", BusLineTest.toast());
		// The line is already saved, so the second add fails.
		menu(bus).btn_fav(null);
		assertEquals("1路未加入收藏(是否之前已收藏过？)", BusLineTest.toast());

		menu(bus).btn_info(null);
		WebUrl info = (WebUrl) Host.follow();
		assertEquals("线路信息", info.titleView.getText().toString());
		assertEquals("http://bus.example/bus/lineinfo.asp?lineid=0001&line=1路&u=" + mob + "&ID=" + id,
				shadowOf(info.webView).getLastLoadedUrl());
	}
}
