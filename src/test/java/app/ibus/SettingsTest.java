/*
 * Covers the settings screen: system notices, the version check and update download, alert
 * settings, and viewing and editing the profile. Helpers from MoreTest open the menu and tap rows,
 * and shown waits for the next real dialog while skipping progress spinners. Some tests change the
 * backend's state, through its setters or by reflection, and set it back in a finally block so
 * later tests see the defaults. The alert test ends by starting NetService to check that it reads
 * the stored toggles. The profile tests check what is saved locally and what reaches the server.
 */
package app.ibus;

import static app.ibus.MoreTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** Settings: system notices, the version check, alert settings and my profile. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	/**
	 * Logs in and opens the settings item, so each test starts on a fresh settings fragment.
	 */
	static Fragment_setting settings() {
		return open(Host.loggedIn(), R.id.settingBtnLayout);
	}

	/** The next dialog the app shows that is not a progress spinner. */
	static AlertDialog shown(AlertDialog before) {
		assertTrue(Host.until(() -> ShadowAlertDialog.getLatestAlertDialog() != before
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void theBadgesAndTheirReadMarksLeaveNoDatabaseOpen() throws Exception {
		MainActivity main = Host.loggedIn();
		int open = HomeTest.openDatabases();
		// Building the settings fragment looks up every badge; the count of open databases must be
		// the same afterwards.
		open(main, R.id.settingBtnLayout); // each badge looks up what was read
		assertEquals(open, HomeTest.openDatabases());
	}

	@Test
	public void systemNoticesOfferUpToFiveTitlesAndAPickOpensTheNotice() {
		Fragment_setting settings = settings();
		View badge = settings.getView().findViewById(R.id.textViewNewMsg);
		// The notice badge is shown before the notices are opened and hidden as soon as the picker
		// appears.
		assertEquals(View.VISIBLE, badge.getVisibility());
		settings.getView().findViewById(R.id.sys_info).performClick();
		AlertDialog picker = shown(null);
		assertEquals("请选择通知", shadowOf(picker).getTitle().toString());
		List<String> titles = new ArrayList<>();
		for (CharSequence item : shadowOf(picker).getItems())
			titles.add(item.toString());
		// The picker always has five rows; with three notices the last two stay empty.
		assertEquals(List.of("新版客户端上线", "1路人民广场站临时调整", "春季运营时间调整", "", ""), titles);
		assertEquals(View.INVISIBLE, badge.getVisibility());
		// An empty row opens nothing, while a filled row opens Sys_Msg with its title, source line
		// and text.
		shadowOf(picker).clickOnItem(3);
		assertNull(Host.nextIntent());
		shadowOf(picker).clickOnItem(1);
		Sys_Msg notice = (Sys_Msg) Host.follow();
		assertEquals("1路人民广场站临时调整", notice.titleView.getText().toString());
		assertEquals("来自:公交公司 日期:2015-03-10", notice.infoView.getText().toString());
		assertEquals("因道路施工,1路在人民广场站临时停靠对面站台\n\t\t请乘客留意", notice.msgView.getText().toString());
		// Reopening settings keeps the badge hidden, so the read state is stored.
		Fragment_setting again = open((MainActivity) settings.getActivity(), R.id.settingBtnLayout);
		assertEquals(View.INVISIBLE, again.getView().findViewById(R.id.textViewNewMsg).getVisibility());
	}

	@Test
	public void noSystemNoticeGetsTheCodesMessage() throws Exception {
		Fragment_setting settings = settings();
		// The backend's static notice list is swapped for an empty one by reflection and put back
		// in finally, so other tests keep the notices.
		Field notices = backend.BackendServer.class.getDeclaredField("notices");
		notices.setAccessible(true);
		Object kept = notices.get(null);
		notices.set(null, new ArrayList<Object>());
		try {
			settings.getView().findViewById(R.id.sys_info).performClick();
			assertEquals("智慧公交\n暂时没有通知", message(shown(null)));
		} finally {
			notices.set(null, kept);
		}
	}

	@Test
	public void aNewerVersionIsOfferedAndDownloadedAsAtStart() throws Exception {
		// The download is written to external storage, so it is marked as mounted first.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Host.backend();
		// Offering 2.4 makes the app see a newer version; finally sets 2.3 back so the other tests
		// see no update.
		backend.BackendServer.setUpdate("2.4", "0");
		try {
			Fragment_setting settings = settings();
			settings.getView().findViewById(R.id.check_ver).performClick();
			AlertDialog offer = shown(null);
			assertEquals("版本升级", shadowOf(offer).getTitle().toString());
			assertEquals("修复若干问题\n新增换乘查询", message(offer));
			offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			// The download runs in the background, so the install intent is awaited.
			assertTrue(Host.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
			Intent install = Host.nextIntent();
			assertEquals("application/vnd.android.package-archive", install.getType());
			// The downloaded file is a zip whose version.txt must hold the offered version.
			try (ZipFile apk = new ZipFile(new File(install.getData().getPath()))) {
				assertEquals("2.4", new String(apk.getInputStream(apk.getEntry("version.txt")).readAllBytes(), "UTF-8"));
			}
		} finally {
			backend.BackendServer.setUpdate("2.3", "0");
		}
	}

	@Test
	public void theSameVersionIsTheLatest() {
		Fragment_setting settings = settings();
		settings.getView().findViewById(R.id.check_ver).performClick();
		// The first toast says the server is being contacted; the wait skips it to reach the
		// result.
		Host.until(() -> !"正在连接服务器查看版本信息...".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("已经是最新版本，无需升级", ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog); // the login's, no offer
	}

	@Test
	public void alertSettingsAreStoredPreviewedAndReadByNetService() throws Exception {
		// Gives every media source a 1000 ms duration, so the shadow player can prepare and play.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		SetAlarm alarm = (SetAlarm) Host.run(tap(settings(), R.id.alarmSet));
		assertEquals("提前1站", alarm.stopCountView.getText().toString());
		alarm.findViewById(R.id.setalarmstopnum).performClick();
		AlertDialog ask = shown(null);
		RatingBar stars = (RatingBar) ((ViewGroup) shadowOf(ask).getView()).getChildAt(0);
		// Rating 9 is stored as 5 stops, both on screen and under AlarmStopNo.
		stars.setRating(9);
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.idle();
		assertEquals("提前5站", alarm.stopCountView.getText().toString());
		assertEquals(5, RuntimeEnvironment.getApplication().getSharedPreferences("awzbus", 0).getInt("AlarmStopNo", 0));

		alarm.vibratorToggle.performClick();
		// Turning vibration on gives a 500 ms preview.
		assertEquals(500, shadowOf((Vibrator) alarm.getSystemService(Vibrator.class)).getMilliseconds());
		// The first tap turns the up-music off and releases the player; the second turns it on and
		// loops daozhan.
		alarm.musicUpToggle.performClick();
		assertNull(alarm.player);
		alarm.musicUpToggle.performClick();
		assertEquals(R.raw.daozhan, shadowOf(alarm.player).getSourceResId());
		assertTrue(alarm.player.isPlaying() && alarm.player.isLooping());
		// The down-music is toggled off and then on, so the player now loops xiache.
		alarm.musicDownToggle.performClick();
		alarm.musicDownToggle.performClick();
		assertEquals(R.raw.xiache, shadowOf(alarm.player).getSourceResId());
		alarm.share_erweima(null);
		assertEquals(JiFen.class.getName(), Host.nextIntent().getComponent().getClassName());

		// NetService is started with an empty stop list; only the settings it reads at start are
		// checked.
		Intent start = new Intent(alarm, NetService.class).putExtra("LINEID", "0001").putExtra("GOBACK", "1")
				.putExtra("BusStop", new ArrayList<QueryResult>());
		NetService service = Robolectric.buildService(NetService.class, start).create().startCommand(0, 1).get();
		// The service keeps its switches in private fields, so they are read by reflection.
		Field vibrate = NetService.class.getDeclaredField("vibrateEnabled"), up = NetService.class.getDeclaredField("musicUp");
		vibrate.setAccessible(true);
		up.setAccessible(true);
		assertTrue(vibrate.getBoolean(service) && up.getBoolean(service));
		service.onDestroy();
	}

	static void type(android.app.Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void myProfileShowsTheAccountAndItsEditIsSavedHereAndOnTheServer() throws Exception {
		Host.backend();
		String mob = Host.newAccount("123456");
		backend.BackendServer.setIsPay(mob, "1");
		// The backend account is marked as paying, so the profile shows 付费用户.
		User_Info info = (User_Info) Host.run(tap(open(Host.login(mob, "123456"), R.id.settingBtnLayout), R.id.user_info));
		assertEquals("智慧公交 日照 这个家伙很懒,签名都懒得写 " + mob + " 付费用户",
				String.join(" ", text(info, R.id.nicheng), text(info, R.id.area), text(info, R.id.qianming),
						text(info, R.id.mob), text(info, R.id.ispay)));
		info.user_info_edit(null);
		User_Info_Edit edit = (User_Info_Edit) Host.follow();
		type(edit, R.id.nicheng, "老王");
		type(edit, R.id.area, "东港区");
		type(edit, R.id.qianming, "每天坐1路");
		type(edit, R.id.mima, "654321");
		type(edit, R.id.mima2, "654321");
		// The edit is posted in the background; once it succeeds, the profile is saved locally and
		// on the server and the screen closes.
		assertEquals("个人信息已保存到服务器,本地配置信息已更新", toastAfter(() -> edit.btn_ok(null)));
		assertTrue(edit.isFinishing());
		info = Host.launch(User_Info.class, null);
		assertEquals("老王 东港区 每天坐1路", String.join(" ", text(info, R.id.nicheng), text(info, R.id.area), text(info, R.id.qianming)));
		// The new password is stored locally, and the next check shows that it works for the
		// server's login too.
		assertEquals("654321", pref("mPassword"));
		// The login request is signed with the MD5 of the password, using the fragment's helper.
		java.net.URLConnection login = new java.net.URL(ServerConfig.baseUrl + "login_Json2.asp?Mob=" + mob
				+ "&Mima=654321&sig=" + Fragment_more.computeMd5("654321")).openConnection();
		assertTrue(new String(login.getInputStream().readAllBytes(), "UTF-8").contains("\"result\":\"ok\""));
	}

	@Test
	public void theAccountTypeIsNamedFromIsPayWithItsPeriod() {
		// Names are indexed by isPay from 0 to 6; only 5 shows 长期 instead of the stored end date.
		String[] names = { "免费用户", "付费用户", "测试用户", "体验期用户", "积分兑换使用时间用户", "广告体验用户", "体验期用户" };
		for (int isPay = 0; isPay < names.length; isPay++) {
			RuntimeEnvironment.getApplication().getSharedPreferences("awzbus", 0).edit().putString("isPay", "" + isPay)
					.putString("DayFrom", "2015-03-01").putString("DayTo", "2015-06-01").commit();
			User_Info info = Host.launch(User_Info.class, null);
			assertEquals(names[isPay], text(info, R.id.ispay));
			assertEquals("2015-03-01", info.dayFromView.getText().toString());
			assertEquals(isPay == 5 ? "长期" : "2015-06-01", info.dayToView.getText().toString());
		}
	}

	@Test
	public void aWrongOldPasswordOrUnequalNewOnesAreNotSavedOnTheServer() {
		((User_Info) Host.run(tap(settings(), R.id.user_info))).user_info_edit(null);
		User_Info_Edit edit = (User_Info_Edit) Host.follow();
		// With only the repeat field changed, the two new passwords differ, and nothing is sent.
		type(edit, R.id.mima2, "999999");
		edit.btn_ok(null);
		assertEquals("两次输入的密码不一致！", ShadowToast.getTextOfLatestToast());
		// A wrong old password with matching new ones updates the local settings, but the server
		// refuses the change.
		type(edit, R.id.mimaOld, "000000");
		type(edit, R.id.mima2, "123456");
		assertEquals("本地配置信息已更新,但是个人信息未保存到服务器，请稍后再试", toastAfter(() -> edit.btn_ok(null)));
	}
}
