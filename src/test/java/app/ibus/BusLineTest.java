/*
 * Robolectric tests that drive the live line screen end to end against the backend stub. Each test
 * makes a fresh account with user, searches a line from MainActivity through search, and waits for
 * the stops with loaded. It then runs the NetService intents the app started by hand with
 * runServices, and waits for a broadcast with buses. The static net and mob carry the service
 * controller and the current account between these helpers, and BusViewsTest uses them too. So end
 * must run after every test: it destroys the service and zeroes the points.
 */
package app.ibus;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import backend.BackendServer;

import net.youmi.android.offers.PointsManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The live line screen: the check before a line loads, following a line, its alerts and its notice. */
@RunWith(RobolectricTestRunner.class)
public class BusLineTest {
	/**
	 * Controller shared by every service start in a test. It is built from the first started
	 * intent and then reused, so each later intent reaches the same NetService instance; end
	 * clears it.
	 */
	static ServiceController<NetService> net;
	/**
	 * Account number of the user that user made last. reports() filters on it, and tests copy it
	 * into a local when a lambda waits on it.
	 */
	static String mob;

	/** A new user of the given account type (null: free), logged in on MainActivity. */
	static MainActivity user(String isPay, String adType, String isMyAD) {
		// The backend is set up before the account is created on it.
		Host.backend();
		mob = Host.newAccount("123456");
		// A null argument leaves the account as created, which is what the free-account tests rely
		// on.
		if (isPay != null) BackendServer.setIsPay(mob, isPay);
		if (adType != null) BackendServer.setAd(mob, adType, isMyAD);
		return Host.login(mob, "123456");
	}

	/** The line search of the home screen opens BusLine, which loads the line's stops. */
	static BusLine search(MainActivity main, String line) {
		((Fragment_main) main.getSupportFragmentManager().findFragmentById(R.id.content_frame)).lineInput.setText(line);
		// The click starts BusLine, Host.follow hands back that activity, and loaded waits for the
		// stops.
		main.findViewById(R.id.btn_line_sea).performClick();
		return loaded((BusLine) Host.follow());
	}

	static BusLine loaded(BusLine bus) {
		// The wait ends in one of three ways: the adapter is built, the screen is finishing
		// (refused, or the line is missing), or no query was made, as while a dialog is still
		// asking.
		Host.until(() -> bus.roadAdapter != null || bus.isFinishing() || !bus.queried);
		return bus;
	}

	/** The host runs the services the app started (one NetService, restarted with each new intent). */
	static void runServices() {
		Intent intent;
		// Drains, in order, every service start queued since the last call.
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			// Created once only, so a restart with a new intent reaches the existing service as
			// another onStartCommand instead of a second instance.
			if (net == null) net = Robolectric.buildService(NetService.class, intent).create();
			net.withIntent(intent).startCommand(0, 1);
		}
	}

	/** Runs NetService until the screen has the buses of a new broadcast. */
	static void buses(BusLine bus) {
		// the backend's buses pass a stop at whole minutes, the three of line 1 20 s apart: keep clear of that
		Host.until(() -> System.currentTimeMillis() % 20000 < 12000);
		runServices();
		// Clearing the list lets the wait below tell a fresh broadcast from one that arrived
		// earlier.
		bus.carList = null;
		assertTrue(Host.until(() -> bus.carList != null));
	}

	@After
	public void after() {
		end();
	}

	static void end() {
		if (net != null) net.destroy();
		net = null;
		// Points go back to 0 so a test's Youmi balance does not reach the next test.
		PointsManager.setPointsForTest(0);
	}

	/** The ad reports of the current user that reached the backend. */
	static long reports() {
		// Each report reads "ad|<account>|<data>", so the prefix keeps only this user's ad reports
		// and skips aduser reports.
		return BackendServer.reports().stream().filter(r -> r.startsWith("ad|" + mob + "|")).count();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static Integer icon(BusLine bus, int position) {
		// A fresh row view is built for the position, with no recycled view passed in.
		View item = bus.roadAdapter.getView(position, null, bus.roadGallery);
		// The resource id the icon drawable came from, so tests compare it with R.drawable
		// constants.
		return shadowOf(((ImageView) item.findViewById(R.id.head)).getDrawable()).getCreatedFromResId();
	}

	/** Position on the strip of the first bus on the line (its last stop passed). */
	static int busStop(BusLine bus) {
		// Stops sit at even strip positions with blanks between them, so the step of 2 visits
		// stops only. The first stop from the start that any bus stands on wins; a bus at the
		// third stop gives 4.
		for (int i = 0; i < bus.stations.size(); i += 2)
			for (BusLineDetail car : bus.carList)
				if (bus.stations.get(i).getStationId().equals(car.getStationId())) return i;
		// The test cannot go on without a bus standing on a stop.
		throw new AssertionError("no bus on a stop");
	}

	@Test
	public void followingALine() {
		BusLine bus = search(user("1", null, null), "1路");
		assertEquals("1路", bus.titleView.getText().toString());
		// 15 positions: the line's 8 stops and the 7 blanks between them.
		assertEquals(15, bus.roadAdapter.getCount());
		assertEquals("火车站", ((TextView) bus.roadAdapter.getView(0, null, bus.roadGallery).findViewById(R.id.topdes)).getText());
		assertEquals("万平口", bus.stations.get(14).getStopName());
		buses(bus);
		assertEquals("0001", net.get().lineId); // t_run.asp polled for the line's id
		int at = busStop(bus);
		// stopIndexes holds 1-based positions wrapped in commas, so a bus at strip position 4
		// shows up as ",5,".
		assertTrue(bus.stopIndexes.contains("," + (at + 1) + ","));
		assertEquals(R.drawable.line_road_stop_bus, (int) icon(bus, at));
	}

	@Test
	public void testAccountAndFreeAccountsWithoutPointsGetTheDialogs() {
		Host.backend();
		// The test account logs in directly, without an account made by user.
		BusLine bus = search(Host.login("0633", "1"), "1路");
		assertEquals("提示:测试账号无法查看车辆实时位置,请免费注册为正式用户", toast());
		assertTrue(bus.isFinishing());

		// 19 points is one short of the 20 that the next test pays for a line with (20 to 10), so
		// the dialog appears and no stops load.
		PointsManager.setPointsForTest(19);
		bus = search(user(null, null, null), "1路");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().contains("是否继续免费使用"));
		assertNull(bus.stations);
		// Going on for free closes the line and sends an aduser report for this account.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.idle();
		assertTrue(bus.isFinishing());
		assertTrue(Host.until(() -> BackendServer.reports().contains("aduser|" + mob + "|")));

		// The same user logs in again. The negative button opens Pays and leaves the 19 points
		// untouched.
		bus = search(Host.login(mob, "123456"), "1路");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Host.idle();
		assertTrue(Host.follow() instanceof Pays);
		assertEquals(19, PointsManager.getInstance(bus).queryPoints());
	}

	@Test
	public void freeAccountWithTwentyPointsPaysTenAndTheLineLoads() {
		// 20 points leave 10 after the deduction the toast reports.
		PointsManager.setPointsForTest(20);
		BusLine bus = search(user(null, null, null), "2路");
		assertEquals(10, PointsManager.getInstance(bus).queryPoints());
		assertEquals("提示:本次查询已扣除10积分。您可以将积分兑换成使用时间，这样不限制查询次数", toast());
		assertEquals("北京路口", bus.stations.get(0).getStopName());
	}

	@Test
	public void paidTypesLoadAndAdTypesShowTheirAds() {
		// Types 2 and 4 load the line with no ad and no ad report.
		for (String isPay : new String[] { "2", "4" }) {
			BusLine bus = search(user(isPay, null, null), "5路");
			assertEquals("大学城", bus.stations.get(0).getStopName());
			assertEquals(0, reports());
		}
		// isPay 3, Youmi spot ad (ADtype 0) and the own web ad (isMyAD 1)
		BusLine bus = search(user("3", "0", "1"), "5路");
		assertEquals("大学城", bus.stations.get(0).getStopName());
		WebView web = (WebView) bus.findViewById(R.id.wv);
		assertEquals(View.VISIBLE, web.getVisibility());
		assertFalse(web.getSettings().getAllowFileAccess()); // the remote ad page reads no local files
		assertEquals(BusLine.adUrl, shadowOf(web).getLastLoadedUrl());
		assertTrue(BusLine.adUrl.endsWith("/bus/ad.html"));
		((AdJsBridge) shadowOf(web).getJavascriptInterface("openBrowser")).openUrl(BusLine.adUrl);
		assertEquals(BusLine.adUrl, Host.nextIntent().getDataString());
		String me = mob;
		// The trailing number of the report matches the ADtype, 0 here, and 1 and 2 below.
		assertTrue(Host.until(() -> BackendServer.reports().contains("ad|" + me + "|1,0")));

		// isPay 5, Waps pop ad (ADtype 1) and the own button ad (isMyAD 2)
		bus = search(user("5", "1", "2"), "5路");
		Button ad = (Button) bus.findViewById(R.id.adButton);
		assertEquals(View.VISIBLE, ad.getVisibility());
		assertEquals(BusLine.adString, ad.getText().toString());
		ad.performClick();
		assertEquals(BusLine.adLink, Host.nextIntent().getDataString());
		String me2 = mob;
		assertTrue(Host.until(() -> BackendServer.reports().contains("ad|" + me2 + "|1,1")));

		// isPay 3, Baidu interstitial (ADtype 2): loaded on open, shown once the line is there
		bus = search(user("3", "2", "0"), "5路");
		String me3 = mob;
		assertTrue(Host.until(() -> BackendServer.reports().contains("ad|" + me3 + "|1,2")));
	}

	@Test
	public void directionAndStopsFromTheCallerOrTheStrip() {
		MainActivity main = user("1", null, null);
		// The extras give the line, its id, the direction and the boarding and alighting stops by
		// name.
		Intent intent = new Intent(main, BusLine.class); // as a direct plan of the transfer search opens it
		intent.putExtra("LINE", "1路");
		intent.putExtra("LINEID", "0001");
		intent.putExtra("GOBACK", "1");
		intent.putExtra("STOP", "市政府");
		intent.putExtra("STOPTO", "日照一中");
		BusLine bus = loaded(Host.launch(BusLine.class, intent));
		// 市政府 is the third stop (positions 0, 2, 4) and 日照一中 the sixth (position 10).
		assertEquals(4, (int) bus.stopIndex);
		assertEquals(10, (int) bus.stopToIndex);
		assertEquals("1路->万平口", bus.titleView.getText().toString());
		assertEquals("日照一中", bus.stopDownView.getText().toString());
		assertEquals(R.drawable.line_road_stop_on, (int) icon(bus, 4));

		Gallery strip = bus.roadGallery;
		// A blank is ignored, so stopIndex stays 4.
		strip.performItemClick(null, 3, 3); // the blank between two stops
		assertEquals(4, (int) bus.stopIndex);
		// Picking a stop before the alighting stop makes it the boarding stop and clears
		// alighting.
		strip.performItemClick(null, 2, 2); // boarding stop, alighting cleared
		assertEquals("银河公园", bus.stopUpView.getText().toString());
		assertEquals("无", bus.stopDownView.getText().toString());
		strip.performItemClick(null, 12, 12); // a later stop: alighting
		assertEquals("东港区政府", bus.stopDownView.getText().toString());

		((RadioButton) bus.findViewById(R.id.line_down)).setChecked(true);
		// Clearing the adapter lets loaded wait for the reload in the other direction.
		bus.roadAdapter = null;
		loaded(bus);
		assertEquals("2", bus.direction);
		assertEquals("万平口", bus.stations.get(0).getStopName());
		assertEquals("1路->火车站", bus.titleView.getText().toString());
		// Reversed, position p becomes 14 - p: 银河公园 at 2 moves to 12, and 东港区政府 at 12 moves to 2.
		assertEquals(12, (int) bus.stopIndex); // 银河公园 on the way back
		assertEquals(2, (int) bus.stopToIndex); // 东港区政府
		// The direction switch restarted NetService, and the new intent carries direction 2.
		runServices();
		assertEquals("2", net.get().direction);
	}

	@Test
	public void aLineTheBackendLacks() {
		BusLine bus = search(user("1", null, null), "99路");
		assertEquals("没有查询到相关线路，请确认网络连接正常并返回重试", toast());
		assertTrue(bus.isFinishing());
	}

	@Test
	public void boardingAlertNotifiesWhenABusReachesTheStopsBefore() {
		MainActivity main = user("1", null, null);
		// Vibration on, and alarm two stops ahead of the boarding stop.
		main.getSharedPreferences("awzbus", 0).edit().putBoolean("Vibrate", true).putInt("AlarmStopNo", 2).commit();
		BusLine bus = search(main, "1路");
		buses(bus);
		int at = busStop(bus); // the first bus from the start: at most the third stop
		// Boarding at at + 4 with AlarmStopNo 2 makes the watched stop the one the bus stands on,
		// which the stopId check below confirms.
		bus.roadGallery.performItemClick(null, at + 4, at + 4); // two stops after it
		bus.upNoticeToggle.performClick();
		assertTrue(bus.upNoticeToggle.isChecked());
		runServices();
		assertTrue(net.get().alarmUp);
		assertEquals(bus.stations.get(at).getStationId(), net.get().stopId);
		NotificationManager nm = (NotificationManager) bus.getSystemService(Context.NOTIFICATION_SERVICE);
		// 1980 is the notification id used for both alerts.
		assertTrue(Host.until(() -> shadowOf(nm).getNotification(1980) != null));
		Notification n = shadowOf(nm).getNotification(1980);
		assertTrue(n.tickerText.toString().startsWith("您查询的车快到"));
		assertEquals("android.resource://app.ibus/" + R.raw.up, n.sound.toString());
		assertNotNull(n.vibrate);
		// Tapping the notification returns to BusLine.
		assertEquals(BusLine.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

		bus.upNoticeToggle.performClick(); // off: notification cleared, service restarted without the alarm
		runServices();
		assertFalse(net.get().alarmUp);
		assertNull(shadowOf(nm).getNotification(1980));
	}

	@Test
	public void alightingAlertFollowsThePickedPlate() {
		BusLine bus = search(user("1", null, null), "1路");
		buses(bus);
		int at = busStop(bus);
		String plate = null;
		for (BusLineDetail car : bus.carList)
			if (bus.stations.get(at).getStationId().equals(car.getStationId())) plate = car.getPlateNumber();
		// Boarding where the picked bus stands, alighting at the next stop.
		bus.roadGallery.performItemClick(null, at, at);
		bus.roadGallery.performItemClick(null, at + 2, at + 2);
		bus.downNoticeToggle.performClick();
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("请选择所乘车的车牌号码", shadowOf(picker).getTitle());
		assertTrue(java.util.Arrays.asList(shadowOf(picker).getItems()).contains(plate));
		// Picks the plate of the bus found at the boarding stop, wherever it sits in the list.
		shadowOf(picker).clickOnItem(java.util.Arrays.asList(shadowOf(picker).getItems()).indexOf(plate));
		assertTrue(bus.downNoticeToggle.isChecked());
		runServices();
		assertEquals(plate, net.get().busNo);
		assertTrue(net.get().alarmDown);
		NotificationManager nm = (NotificationManager) bus.getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue(Host.until(() -> shadowOf(nm).getNotification(1980) != null));
		Notification n = shadowOf(nm).getNotification(1980);
		// The ticker names the plate and the alighting stop.
		assertEquals("您乘坐的车" + plate + "快到" + bus.stations.get(at + 2).getStopName() + "了", n.tickerText);
		assertEquals("android.resource://app.ibus/" + R.raw.down, n.sound.toString());
		assertNull(n.vibrate); // vibration not set
	}

	@Test
	public void alertRefusals() {
		BusLine bus = search(user("1", null, null), "1路");
		bus.upNoticeToggle.performClick(); // before any bus is known
		assertEquals("没有运行车辆，提醒设置无效", toast());
		assertFalse(bus.upNoticeToggle.isChecked());
		buses(bus);
		bus.upNoticeToggle.performClick();
		assertEquals("请先选择上车地点，始发站请直接上车", toast());
		bus.downNoticeToggle.performClick();
		assertEquals("请先选择下车地点", toast());
		// Boarding at the first stop is refused with the same message, since passengers there
		// board directly.
		bus.roadGallery.performItemClick(null, 0, 0); // the first stop
		// Resetting makes the next check see a new toast rather than the identical earlier one.
		ShadowToast.reset();
		bus.upNoticeToggle.performClick();
		assertEquals("请先选择上车地点，始发站请直接上车", toast());
		assertFalse(bus.upNoticeToggle.isChecked() || bus.downNoticeToggle.isChecked());
		runServices();
		// No refused toggle reached the service as an alarm.
		assertFalse(net.get().alarmUp);
	}

	@Test
	public void lineNoticeOpensBusMsgAndCanBeSilenced() {
		MainActivity main = user("1", null, null);
		BusLine bus = search(main, "1路");
		assertEquals("有新消息,点击查看", bus.busChangeText.getText().toString());
		assertEquals(View.VISIBLE, bus.busChangeMessage.getVisibility());
		((View) bus.busChangeText.getParent()).performClick();
		Bus_Msg msg = (Bus_Msg) Host.follow();
		// The notice opens Bus_Msg with the notice id 2.
		assertEquals("2", msg.getIntent().getStringExtra("ID"));
		assertTrue(Host.until(() -> "1路人民广场站临时调整".equals(msg.titleView.getText().toString())));
		assertTrue(msg.contentView.getText().toString().startsWith("因道路施工"));
		((android.widget.CheckBox) msg.findViewById(R.id.checkBoxMsg)).setChecked(true);
		// With the box checked, the notice is silenced for good.
		msg.iknow(null);
		assertEquals("不再提醒该更新", toast());

		// Searching the same line again shows no notice text.
		bus = search(main, "1路");
		assertEquals("", bus.busChangeText.getText().toString());
		assertEquals(View.INVISIBLE, bus.busChangeMessage.getVisibility());
		bus = search(main, "2路"); // a line without a notice
		assertEquals(View.INVISIBLE, bus.busChangeMessage.getVisibility());
	}
}
