/*
 * Drives the "更多" screen and its rows through the running app under Robolectric, checking the
 * intents each row starts and the screens they open. The static helpers open a left-menu item and
 * tap fragment rows, and the other test files reuse them through static imports. They also read
 * the "awzbus" preferences and wait for dialogs and toasts. The tests cover signed portal URLs,
 * WebUrl's history and its menu, and the row hiding and badges driven by the "Mores" preference.
 * They also check the one-time desktop-shortcut question, the share screen, and feedback and
 * cooperation posts, which must reach the backend's feedback list.
 */
package app.ibus;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** The "更多" screen: web portals, recommending the app, feedback and cooperation. */
@RunWith(RobolectricTestRunner.class)
public class MoreTest {
	/** Opens a menu item (moreBtnLayout, settingBtnLayout) of the left menu: the fragment it shows. */
	static <T> T open(MainActivity main, int item) {
		// The click only queues the fragment transaction, so the looper is idled before
		// content_frame is read; without the idle the lookup would return the previous fragment.
		main.findViewById(item).performClick();
		Host.idle();
		@SuppressWarnings("unchecked")
		T shown = (T) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		return shown;
	}

	/**
	 * Logs in first, because the portal URLs built by the fragment need the stored mUser and ID
	 * values.
	 */
	static Fragment_more more() {
		return open(Host.loggedIn(), R.id.moreBtnLayout);
	}

	/** Taps a row of a fragment: the intent it started. */
	static Intent tap(android.support.v4.app.Fragment f, int row) {
		// Idling runs the click handler, so the started intent is queued before it is taken;
		// nextIntent gives null when the row started nothing.
		f.getView().findViewById(row).performClick();
		Host.idle();
		return Host.nextIntent();
	}

	/**
	 * Reads the same "awzbus" file the app writes at login; an absent key gives null, which would
	 * then be concatenated as "null" into the expected URLs.
	 */
	static String pref(String key) {
		return RuntimeEnvironment.getApplication().getSharedPreferences("awzbus", 0).getString(key, null);
	}

	static AlertDialog dialog() {
		// Waits, because some dialogs come up only after background work has finished.
		Host.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static String message(AlertDialog d) {
		// Works only for dialogs built with a message; list dialogs have none, and
		// getMessage().toString() would then fail.
		return shadowOf(d).getMessage().toString();
	}

	@Test
	public void aPortalRowOpensItsSignedPageInWebUrl() {
		Fragment_more more = more();
		Intent intent = tap(more, R.id.changtu);
		// The t parameter is a value chosen when the row is tapped, so it is cut out of the URL
		// with the regex and fed back into the expected string instead of being predicted.
		String url = intent.getStringExtra("URL"), t = url.replaceAll(".*&t=(\\d+).*", "$1");
		// The signature is the MD5 of the user name followed by t, built with the fragment's own
		// helper, so a change to the signing rule must be made in both places.
		assertEquals("http://query.transit.example/bus/changtu/?u=" + pref("mUser") + "&ID=" + pref("ID") + "&t=" + t
				+ "&v=2&sig=" + Fragment_more.computeMd5(pref("mUser") + t), url);
		// Runs the intent as a real activity, so the title and the loaded URL come from WebUrl's
		// own handling of the URL extra.
		WebUrl web = (WebUrl) Host.run(intent);
		assertEquals("长途汽车查询", web.titleView.getText().toString());
		assertEquals(url, shadowOf(web.webView).getLastLoadedUrl());
	}

	@Test
	public void webUrlFollowsLinksGoesBackAndItsMenuOpensShortcutsAndShares() {
		Intent intent = tap(more(), R.id.remen);
		String url = intent.getStringExtra("URL"), link = "http://lines.transit.example/bus/l1.asp";
		WebUrl web = (WebUrl) Host.run(intent);
		ShadowWebView page = shadowOf(web.webView);
		page.pushEntryToHistory(url); // the host's part: pages load and go into the history as on a phone
		page.performSuccessfulPageLoadClientCallbacks();
		// A followed link must stay in the WebView instead of leaving for a browser, and the
		// progress bar must be hidden once the load callbacks have run.
		page.getWebViewClient().shouldOverrideUrlLoading(web.webView, link);
		Host.idle();
		page.pushEntryToHistory(link);
		assertEquals(link, page.getLastLoadedUrl());
		assertEquals(View.GONE, web.progressBar.getVisibility());
		// The first back goes one step back in the WebView's history; only when no history is left
		// does the second back finish the activity.
		web.btn_back(null);
		assertEquals(url, web.webView.getUrl());
		assertFalse(web.isFinishing());
		web.btn_back(null);
		assertTrue(web.isFinishing());

		web.btn_more(null);
		// The menu opens as its own activity, and the shortcut, share and browser actions all
		// reuse the first page's URL and title.
		WebUrlRightDialog menu = (WebUrlRightDialog) Host.follow();
		menu.btn_openinbrowser(null);
		Intent browser = Host.nextIntent();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(url, browser.getDataString());
		menu.btn_sendtodesk(null);
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// The broadcast list keeps every broadcast of the run, so only its last entry belongs to
		// this tap.
		Intent shortcut = sent.get(sent.size() - 1);
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
		assertEquals("今日查询热门线路", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		assertEquals(url, ((Intent) shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT)).getDataString());
		menu.btn_share(null);
		// Sharing goes through a chooser, so the text is read from the intent wrapped inside it.
		Intent share = Host.nextIntent().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("今日查询热门线路 " + url, share.getStringExtra(Intent.EXTRA_TEXT));

		// The newfun page has no extended menu: its more button only shows a toast and starts
		// nothing.
		WebUrl plain = (WebUrl) Host.run(tap(more(), R.id.newfun));
		plain.btn_more(null);
		assertNull(Host.nextIntent());
		assertEquals("暂无扩展功能", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * The badge is a TextView inside the row, so the row's joined texts hold it behind the " | "
	 * separator.
	 */
	static boolean badged(View screen, int row) {
		return Host.texts(screen.findViewById(row)).contains("| 新");
	}

	@Test
	public void loginMoresHideRowsAndBadgeOthersUntilOpened() {
		MainActivity main = Host.loggedIn();
		// Written after login and before the fragment opens, so this value overrides what the
		// login stored. The assertions below expect it to hide two rows and badge two others.
		RuntimeEnvironment.getApplication().getSharedPreferences("awzbus", 0).edit().putString("Mores", "7;-1;0;-1;8").commit();
		Fragment_more more = open(main, R.id.moreBtnLayout);
		View root = more.getView();
		assertEquals(View.GONE, root.findViewById(R.id.changtu).getVisibility());
		assertEquals(View.GONE, root.findViewById(R.id.weizhang).getVisibility());
		assertEquals(View.VISIBLE, root.findViewById(R.id.shinei).getVisibility());
		assertTrue(badged(root, R.id.newfun));
		assertTrue(badged(root, R.id.baibaoxiang));
		assertFalse(badged(root, R.id.shinei));
		// Opening a badged row marks it as read: the badge goes at once and stays gone after the
		// fragment is rebuilt, while the unopened row keeps its badge.
		tap(more, R.id.newfun);
		assertFalse(badged(root, R.id.newfun));
		root = ((Fragment_more) open(main, R.id.moreBtnLayout)).getView();
		assertFalse(badged(root, R.id.newfun));
		assertTrue(badged(root, R.id.baibaoxiang));
	}

	@Test
	public void theBadgesAndTheirReadMarksLeaveNoDatabaseOpen() throws Exception {
		MainActivity main = Host.loggedIn();
		RuntimeEnvironment.getApplication().getSharedPreferences("awzbus", 0).edit().putString("Mores", "7;1;1;1;8").commit();
		// The count of open databases is taken before the badges are looked up, so any helper that
		// leaves its database open raises it.
		int open = HomeTest.openDatabases();
		tap(open(main, R.id.moreBtnLayout), R.id.newfun); // five badges looked up, MoresA marked read
		assertEquals(open, HomeTest.openDatabases());
	}

	@Test
	public void theUniversalQueryAsksOnceAboutItsDesktopShortcut() {
		Fragment_more more = more();
		// The universal query's URL starts with the user name and may carry more parameters after
		// it.
		assertTrue(tap(more, R.id.baibaoxiang).getStringExtra("URL").startsWith("http://query.transit.example/?u=" + pref("mUser")));
		AlertDialog ask = dialog();
		assertEquals("是否收藏[万能查询]以备随时查询?", message(ask));
		// Accepting sends the launcher's shortcut broadcast, named "万能查询" and pointing at the bare
		// URL with the user name.
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.idle();
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		Intent shortcut = sent.get(sent.size() - 1);
		assertEquals("万能查询", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		assertEquals("http://query.transit.example/?u=" + pref("mUser"),
				((Intent) shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT)).getDataString());
		// The second tap still starts the page, but the latest dialog is still the first one,
		// which shows that the question is asked only once.
		assertNotNull(tap(more, R.id.baibaoxiang));
		assertSame(ask, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void recommendingTheAppOffersWeiboShareSmsDiallerAndTheCodePageLinks() throws Exception {
		// The share row starts Share, and each of its buttons is checked by the intent it queues.
		Share share = (Share) Host.run(tap(more(), R.id.share));
		share.share_QQ(null);
		// The Tencent Weibo page takes the share text URL-encoded as UTF-8 in its title parameter.
		assertEquals("http://share.v.t.qq.com/index.php?c=share&a=index&title="
				+ java.net.URLEncoder.encode(share.shareText, "UTF-8"), Host.nextIntent().getDataString());
		share.share_sina(null);
		Intent chooser = Host.nextIntent();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(share.shareText, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
		share.share_sms(null);
		Intent sms = Host.nextIntent();
		assertEquals("smsto:", sms.getDataString());
		// The SMS body ends with the download address, so only its tail is fixed here.
		assertTrue(sms.getStringExtra("sms_body").endsWith("下载地址http://download.example"));
		share.share_tel(null);
		assertEquals(Intent.ACTION_CALL_BUTTON, Host.nextIntent().getAction());
		share.share_erweima(null);
		ShareCode code = (ShareCode) Host.follow();
		code.url1(null);
		assertEquals("http://download.example", Host.nextIntent().getDataString());
		code.url2(null);
		assertEquals("http://pan.baidu.com/share/home?uk=1000000000", Host.nextIntent().getDataString());
	}

	/**
	 * Both FeedBack and HeZuo lay out the name field and the message field under the same ids, so
	 * one helper fills either screen.
	 */
	static void write(Activity a, String name, String text) {
		((EditText) a.findViewById(R.id.mName)).setText(name);
		((EditText) a.findViewById(R.id.editText1)).setText(text);
	}

	/**
	 * The toast shown before is remembered, so only a later, different toast counts; if the new
	 * toast had the same text as the old one, the wait would not see it.
	 */
	static String toastAfter(Runnable submit) {
		String before = ShadowToast.getTextOfLatestToast();
		submit.run();
		Host.until(() -> ShadowToast.getTextOfLatestToast() != null && !ShadowToast.getTextOfLatestToast().equals(before));
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void feedbackFromMoreReachesTheServer() {
		FeedBack feed = (FeedBack) Host.run(tap(more(), R.id.feed));
		write(feed, "小王", "希望增加夜班车的实时位置查询");
		// The submission runs off the main thread, so the toast is awaited instead of read right
		// after the click.
		assertEquals("您的意见建议已经提交，感谢您的关注！", toastAfter(() -> feed.buttonSubmit(null)));
		// The backend stores each post as user, ID, name and text joined by "|".
		assertTrue(backend.BackendServer.feedbacks().contains(pref("mUser") + "|" + pref("ID") + "|小王|希望增加夜班车的实时位置查询"));
	}

	@Test
	public void feedbackRefusesShortAndRepeatedTextAndShowsRepliesInWebUrl() {
		FeedBack feed = (FeedBack) Host.run(tap(more(), R.id.feed));
		// The text is nine characters long, one short of the ten-character minimum, so it is
		// refused with a dialog and nothing is sent.
		write(feed, "小王", "太短了的十个字意见");
		int before = backend.BackendServer.feedbacks().size();
		feed.buttonSubmit(null);
		assertEquals("意见或建议最少十个字。", message(dialog()));
		// Eleven characters pass; the same text sent a second time is refused, so the backend list
		// grows by exactly one.
		write(feed, "小王", "十一个字的意见建议内容");
		toastAfter(() -> feed.buttonSubmit(null));
		feed.buttonSubmit(null);
		assertEquals("请勿重复提交", message(dialog()));
		assertEquals(before + 1, backend.BackendServer.feedbacks().size());
		// The replies link opens WebUrl on the feedback reply page of type fankui for this user.
		feed.huifuclick(null);
		WebUrl replies = (WebUrl) Host.follow();
		assertEquals("http://feedback.example/bus/huifu.asp?type=fankui&u=" + pref("mUser") + "&ID=" + pref("ID"),
				shadowOf(replies.webView).getLastLoadedUrl());
	}

	@Test
	public void cooperationFromSettingsIsSentMarkedAndKeepsTheRules() {
		MainActivity main = Host.loggedIn();
		Fragment_setting settings = open(main, R.id.settingBtnLayout);
		// The settings screen's feedback row opens the same FeedBack screen as the more screen.
		assertEquals(FeedBack.class.getName(), tap(settings, R.id.feedback).getComponent().getClassName());
		HeZuo hezuo = (HeZuo) Host.run(tap(settings, R.id.hezuo));
		// Six characters fall below the same ten-character minimum, with HeZuo's own wording.
		write(hezuo, "李经理", "短的合作意向");
		hezuo.buttonSubmit(null);
		assertEquals("信息最少十个字。", message(dialog()));
		write(hezuo, "李经理", "我们公司希望在公交站台投放广告");
		assertEquals("您的反馈已经提交，感谢您的关注！", toastAfter(() -> hezuo.buttonSubmit(null)));
		// Cooperation posts go into the same feedback list, their text prefixed with "(合作)".
		assertTrue(backend.BackendServer.feedbacks().contains(pref("mUser") + "|" + pref("ID") + "|李经理|(合作)我们公司希望在公交站台投放广告"));
		hezuo.buttonSubmit(null);
		assertEquals("请勿重复提交", message(dialog()));
		hezuo.huifuclick(null);
		// HeZuo's replies use type hezuo and are started as a WebUrl intent carrying the URL
		// extra.
		assertEquals("http://app-server.example/bus/huifu.asp?type=hezuo&u=" + pref("mUser") + "&ID=" + pref("ID"),
				Host.nextIntent().getStringExtra("URL"));
		hezuo.seeMore(null);
		assertEquals("更多合作内容", Host.nextIntent().getStringExtra("TITLE"));
	}
}
