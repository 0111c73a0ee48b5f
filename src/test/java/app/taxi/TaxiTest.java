package app.taxi;

import static app.locate.NearbyTest.map;
import static app.locate.NearbyTest.point;
import static app.locate.NearbyTest.status;
import static app.locate.NearbyTest.tap;
import static app.locate.NearbyTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import app.ibus.Host;
import app.ibus.R;
import app.locate.NearbyTest;

/** 爱打的: nearby taxis on the map and in the list, calling a driver. */
@RunWith(RobolectricTestRunner.class)
public class TaxiTest {

	/** Answers the dialog that the app shows with its button. */
	static AlertDialog answer(String title, int button) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(title, org.robolectric.Shadows.shadowOf(d).getTitle().toString());
		d.getButton(button).performClick();
		Host.idle();
		return d;
	}

	static void calls(String tel) {
		Intent call = Host.nextIntent();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + tel, call.getDataString());
	}

	@Test
	public void nearbyTaxisShowEmptyOrTakenAndATapCallsTheDriver() {
		// 张师傅's idle car T0001 is 500 and 2000 E6 away: 236 m; 王师傅's T0002 is taken, heading east
		NearbyTest.myPlace(35.4220, 119.5240).locate_taxi(null);
		Taxi_Main taxi = NearbyTest.next(Taxi_Main.class);
		assertTrue(Host.until(() -> taxi.popupOverlay != null));
		assertEquals(7, taxi.overlayItems.size()); // all six cars within 5 km, and me
		tap(map(taxi), point(taxi.overlayItems.get(0)), 0);
		assertTrue(taxi.infoText.getText().toString().matches("车号:鲁L T0001,距离约:300米,约1分钟可达 \\n该车目前为空车状态\\n"
				+ "获取最新位置时间:.+\\n该车目前静止,可电话联系司机叫车\\n电话:13806330001 点击此处可与司机通话"));
		tap(map(taxi), taxi.mapView.getProjection().fromPixels(5, 5), 0); // the empty map closes the popup
		int taken = 0;
		while (!((com.baidu.mapapi.map.OverlayItem) taxi.overlayItems.get(taken)).getTitle().equals("鲁L T0002"))
			taken++;
		tap(map(taxi), point(taxi.overlayItems.get(taken)), 0);
		String pop = taxi.infoText.getText().toString();
		assertTrue(pop, pop.contains("该车目前为载客状态") && pop.contains("行驶方向:东,速度:35公里/小时,正远离您"));
		tap(map(taxi), point(taxi.overlayItems.get(taken)), 33);
		answer("拨打电话提示", DialogInterface.BUTTON_NEUTRAL);
		calls("13806330002");
	}

	@Test
	public void aTaxiMapReclaimedFromTheBackStackLeavesTheNewerCopysMap() {
		assertFalse(NearbyTest.mapOfSecond(Taxi_Main.class, R.id.bmapView, t -> t.popupOverlay != null).getOverlays()
				.isEmpty());
	}

	static String load(Taxi_SearchList list, Runnable action) {
		return NearbyTest.load(list, action, () -> list.progressDialog);
	}

	@Test
	public void theListShowsIdleCarsFirstOrAllWithTheirMarks() {
		Taxi_SearchList list = NearbyTest.open(Taxi_SearchList.class, 35422000, 119524000);
		assertEquals("请选择车辆  共找到4辆车", load(list, () -> { }));
		assertEquals(4, marks(list, R.drawable.carkong, "当前空车 电话:1380633000\\d 点击呼叫"));
		assertEquals("请选择车辆  共找到6辆车", load(list, () -> list.search_car(null)));
		assertEquals(2, marks(list, R.drawable.car, "当前载客 电话:1380633000\\d 点击呼叫"));
		assertEquals("请选择车辆  共找到4辆车", load(list, () -> list.search_car0(null)));
	}

	/** How many rows carry the mark and the phone text. */
	static int marks(Taxi_SearchList list, int pic, String tel) {
		ListView view = (ListView) list.findViewById(R.id.plc_list);
		int n = 0;
		for (int i = 0; i < view.getAdapter().getCount(); i++) {
			Map<?, ?> row = (Map<?, ?>) view.getAdapter().getItem(i);
			if (row.get("PIC").equals(pic) && row.get("TEL").toString().matches(tel))
				n++;
		}
		return n;
	}

	@Test
	public void afterALongCallTheListAsksAboutBooking() {
		Host.backend();
		Intent i = new Intent(RuntimeEnvironment.getApplication(), Taxi_SearchList.class);
		i.putExtra("Lat", 35422000);
		i.putExtra("Lon", 119524000);
		ActivityController<Taxi_SearchList> c = Robolectric.buildActivity(Taxi_SearchList.class, i).setup();
		Taxi_SearchList list = c.get();
		load(list, () -> { });
		assertTrue(tapRow(list, 0).contains("当前空车 电话:13806330001 点击呼叫"));
		answer("拨打电话提示", DialogInterface.BUTTON_NEUTRAL);
		calls("13806330001");
		// a short call: back in the list nothing is asked
		c.pause();
		c.resume();
		Host.idle();
		assertEquals("拨打电话提示", org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		// a call of a minute (the app times it by the wall clock, which Robolectric leaves running)
		tapRow(list, 0);
		answer("拨打电话提示", DialogInterface.BUTTON_NEUTRAL);
		calls("13806330001");
		c.pause();
		list.pauseTime -= 60000;
		c.resume();
		Host.idle();
		AlertDialog ask = answer("用车确认", DialogInterface.BUTTON_POSITIVE);
		assertEquals("系统检测到您联系了司机，是否预订该车?",
				org.robolectric.Shadows.shadowOf(ask).getMessage().toString());
	}
}
