/*
 * Follows a new user through recharging, earning points, exchanging points for days and
 * transferring them, as issue 11 describes. The helpers walk from MainActivity's settings menu
 * into a screen, wait for toasts, read the "awzbus" preferences and format dates some days from
 * today. Pricing rules are checked by pressing plus and minus on P_Ali and P_Other. The exchange
 * and transfer screens take their point totals from PointsManager.setPointsForTest. They are
 * checked for the days they compute, the limits they enforce and the points they spend on success
 * or keep on failure. Some tests first reset the in-process backend and create accounts on it, so
 * that login flags and days granted there are seen at the next login.
 */
package app.ibus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import net.youmi.android.offers.PointsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Issue 11: recharging, earning points, exchanging and transferring them, as a new user does it. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
	/**
	 * The toast P_Ali and P_Other show when the payment call returns unpaid; a test run never
	 * completes a payment, so this is the expected outcome.
	 */
	static final String UNPAID = "用户取消支付";

	/** Settings (from MainActivity's menu) → a row: the screen it opens. */
	static Activity fromSettings(MainActivity main, int row) {
		// Opening settings and then the row each need an idle before the next step can find its
		// view or its started activity.
		main.findViewById(R.id.settingBtnLayout).performClick();
		Host.idle();
		main.findViewById(row).performClick();
		Host.idle();
		return Host.follow();
	}

	/**
	 * Returns the activity the click started, run by Host.follow.
	 */
	static Activity click(Activity a, int id) {
		a.findViewById(id).performClick();
		Host.idle();
		return Host.follow();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Returns whether the exact text became the latest toast while Host.until waited.
	 */
	static boolean toast(String text) {
		return Host.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("awzbus", 0);
	}

	/**
	 * Uses the default time zone and locale, like the screens under test, so the dates match when
	 * the test is run near midnight too.
	 */
	static String day(String pattern, int add) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, add);
		return new SimpleDateFormat(pattern).format(c.getTime());
	}

	/** Another user's points made into days on this account, as the backend does it (POST to its base path). */
	static void grantDays(String mob, int days) throws Exception {
		// Posts straight to the backend's base path, outside the app, so the days are already on
		// the account when the user logs in.
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(ServerConfig.baseUrl).openConnection();
		c.setDoOutput(true);
		// Points are priced at eight per day here, so 30 days are sent as 240 points.
		c.getOutputStream().write(("User=" + mob + "&dayadd=" + days + "&fenshu=" + days * 8).getBytes("UTF-8"));
		// A non-200 answer fails the test at once; the body is only closed, not read.
		assertEquals(200, c.getResponseCode());
		c.getInputStream().close();
	}

	@Test
	public void rechargeFromSettingsHandsASignedOrderToAlipayAndShowsItUnpaid() {
		Pays pays = (Pays) fromSettings(Host.loggedIn(), R.id.chongzhi);
		// The texts of the decor view are joined in layout order with " | ", so the order of the
		// rows is checked too.
		assertEquals("返回 | 充值 | 支付宝充值 | 支付宝网页充值 | 为他人充值 | 请朋友代付 | 其他充值方式 | 充值优惠 |",
				Host.texts(pays.getWindow().getDecorView()));
		P_Ali ali = (P_Ali) click(pays, R.id.alipay);
		// The month field starts at 1, so one plus gives 2 months, priced 4.0.
		ali.btn_payadd(null);
		assertEquals("2", ali.monthEdit.getText().toString());
		assertEquals("4.0", ali.moneyText.getText().toString());
		// The order is handed to the Alipay SDK; the unpaid answer leaves the result text empty.
		ali.btn_ok(null);
		assertTrue(toast(UNPAID));
		assertEquals("", ali.resultText.getText().toString());
	}

	@Test
	public void loginsPaysFlagsHideChannelsAndBadgeThemUntilRead() {
		Host.backend();
		String mob = Host.newAccount("123456");
		// Sets the pays flags for this account on the backend; the assertions below expect them to
		// hide two channels, leave payother shown and badge the alipay row.
		backend.BackendServer.setPays(mob, "-1;3;0;-1;0;7");
		Pays pays = (Pays) fromSettings(Host.login(mob, "123456"), R.id.chongzhi);
		assertEquals(View.GONE, pays.findViewById(R.id.webalipay).getVisibility());
		assertEquals(View.GONE, pays.findViewById(R.id.payforme).getVisibility());
		assertEquals(View.VISIBLE, pays.findViewById(R.id.payother).getVisibility());
		// The B label sits inside the alipay row, so its visibility is the badge of that row.
		assertEquals(R.id.alipay, ((View) pays.payLabelB.getParent()).getId());
		assertEquals(View.VISIBLE, pays.payLabelB.getVisibility());
		assertEquals(View.INVISIBLE, pays.payLabelC.getVisibility());
		// Opening the badged row marks it as read and hides its badge at once.
		assertTrue(click(pays, R.id.alipay) instanceof P_Ali);
		assertEquals(View.INVISIBLE, pays.payLabelB.getVisibility());
		// A fresh Pays keeps the B badge hidden, so the read mark is stored, while the unread F
		// badge is still shown.
		Pays again = Host.launch(Pays.class, null);
		assertEquals(View.INVISIBLE, again.payLabelB.getVisibility());
		assertEquals(View.VISIBLE, again.payLabelF.getVisibility());
	}

	@Test
	public void monthsArePricedByTheCodesRuleWithinOneToTwentyFourMonths() {
		P_Ali ali = Host.launch(P_Ali.class, null);
		StringBuilder prices = new StringBuilder();
		// Twenty-five presses from 1 month reach the cap of 24 months at the 23rd press, priced
		// 46.99; the last two presses leave the price at 46.99.
		for (int i = 0; i < 25; i++) {
			ali.btn_payadd(null);
			prices.append(ali.moneyText.getText()).append(' ');
		}
		// From 2 to 5 months each month adds 2.0; 6 months costs 11.99 and 12 months costs 22.99,
		// one less than the two-per-month rate would give.
		assertEquals("4.0 6.0 8.0 10.0 11.99 13.99 15.99 17.99 19.99 21.99 22.99 24.99 26.99 28.99 30.99 32.99 34.99 36.99 "
				+ "38.99 40.99 42.99 44.99 46.99 46.99 46.99 ", prices.toString());
		// Thirty presses of minus stop at the floor of 1 month, priced 2.0.
		for (int i = 0; i < 30; i++) {
			ali.btn_paydec(null);
		}
		assertEquals("1", ali.monthEdit.getText().toString());
		assertEquals("2.0", ali.moneyText.getText().toString());
	}

	@Test
	public void aClearedMonthFieldKeepsThePriceOnPlusAndMinus() {
		P_Ali ali = Host.launch(P_Ali.class, null);
		P_Other other = Host.launch(P_Other.class, null);
		ali.btn_payadd(null);
		other.btn_payadd(null);
		// With the month field empty, plus and minus leave the last price of 4.0 on both screens
		// instead of failing.
		ali.monthEdit.setText("");
		other.monthEdit.setText("");
		ali.btn_payadd(null);
		ali.btn_paydec(null);
		other.btn_payadd(null);
		other.btn_paydec(null);
		assertEquals("4.0", ali.moneyText.getText().toString());
		assertEquals("4.0", other.moneyText.getText().toString());
	}

	@Test
	public void payingForAnotherNeedsAnElevenDigitNumber() {
		Pays pays = (Pays) fromSettings(Host.loggedIn(), R.id.chongzhi);
		P_Other other = (P_Other) click(pays, R.id.payother);
		other.btn_payadd(null);
		// Ten digits are refused with a toast; eleven digits go on to the unpaid payment.
		other.mobileEdit.setText("1380000000");
		other.btn_ok(null);
		assertEquals("手机号码不正确", ShadowToast.getTextOfLatestToast());
		other.mobileEdit.setText("13800000001");
		other.btn_ok(null);
		assertTrue(toast(UNPAID));
	}

	@Test
	public void webAlipayFriendAndOtherWaysOpenBrowserSmsAndWebPages() {
		MainActivity main = Host.loggedIn();
		// Every web page of the pays screen carries the same user and ID query.
		String q = "?u=" + prefs().getString("mUser", null) + "&ID=" + prefs().getString("ID", null);
		Pays pays = (Pays) fromSettings(main, R.id.chongzhi);
		pays.findViewById(R.id.webalipay).performClick();
		Intent browser = Host.nextIntent();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://service.example/bus/pay/alipay/index.asp" + q, browser.getDataString());
		// Asking a friend to pay opens an SMS that names this account and shows a hint toast.
		pays.findViewById(R.id.payforme).performClick();
		Intent sms = Host.nextIntent();
		assertEquals("smsto:", sms.getDataString());
		assertTrue(sms.getStringExtra("sms_body").contains("我的账号" + prefs().getString("mUser", null) + "，"));
		assertEquals("给朋友发一条短信请他为我的智慧公交充值", ShadowToast.getTextOfLatestToast());
		// These two rows open WebUrl with their own page URL and a title of their own.
		WebUrl buy = (WebUrl) click(pays, R.id.qitachongzhi);
		assertEquals("http://service.example/bus/pay/buy.asp" + q, buy.getIntent().getStringExtra("URL"));
		assertTrue(Host.texts(buy.getWindow().getDecorView()).contains("其他充值方式"));
		WebUrl promo = (WebUrl) click(pays, R.id.chongzhiyouhui);
		assertEquals("http://service.example/bus/pay/youhui.asp" + q, promo.getIntent().getStringExtra("URL"));
		assertTrue(Host.texts(promo.getWindow().getDecorView()).contains("充值优惠活动"));
	}

	@Test
	public void earningPointsShowsThePeriodAndOpensTheOffersWall() throws Exception {
		Host.backend();
		String mob = Host.newAccount("123456");
		// Grants 30 days before login, so the period shown by User_Info ends 30 days from today.
		grantDays(mob, 30);
		User_Info info = (User_Info) fromSettings(Host.login(mob, "123456"), R.id.user_info);
		assertEquals("积分兑换使用时间用户", text(info, R.id.ispay));
		assertTrue(text(info, R.id.shijianto).startsWith(day("yyyy/MM/dd", 30)));
		// Earning points starts no activity.
		info.jifenclick(null);
		Host.idle();
		assertNull(Host.nextIntent());
		info.jifenduihuan(null);
		Pay_JFduihuan exchange = (Pay_JFduihuan) Host.follow();
		exchange.jifenclick(null);
		JiFen jifen = (JiFen) Host.follow();
		// The expiry text is built from the stored DayFrom and DayTo values with tab indents and a
		// line break.
		assertEquals("\t\t您的智慧公交有效查询时间段:\n\t\t从：" + prefs().getString("DayFrom", null) + " 到："
				+ prefs().getString("DayTo", null), jifen.expiryText.getText().toString());
		jifen.jifenclick(null);
		Host.idle();
		assertNull(Host.nextIntent());
	}

	@Test
	public void exchangingPointsPostsTheDaysAndHandlesTheBackendsAnswer() {
		User_Info info = (User_Info) fromSettings(Host.loggedIn(), R.id.user_info);
		info.jifenduihuan(null);
		Pay_JFduihuan ex = (Pay_JFduihuan) Host.follow();
		// 100 points at eight per day give 12 days, the remainder of 4 points being dropped by the
		// integer division.
		PointsManager.setPointsForTest(100);
		ex.jifenget(null);
		assertEquals("100", ex.pointsText.getText().toString());
		assertEquals("12", ex.timeText.getText().toString());
		assertTrue(ex.dayToText.getText().toString().startsWith(day("yyyy-MM-dd", 12)));
		// No user name is filled in on a fresh login, so the post carries a blank user.
		assertEquals("", ex.userText.getText().toString());
		ex.btn_ok(null);
		// The backend refuses this post, so the screen shows the failure toast and finishes
		// without spending any points.
		assertTrue(toast("兑换失败，请稍后再试(请检查网络是否畅通)"));
		assertTrue(ex.isFinishing());
		assertEquals(100, PointsManager.getInstance(ex).queryPoints());
	}

	@Test
	public void exchangeTakesAtLeastEightyPointsEightADayAndSpendsThemOnOne() {
		Pay_JFduihuan ex = Host.launch(Pay_JFduihuan.class, null);
		// 79 points fall below the 80-point minimum, which is checked when the points are fetched
		// and again when the user confirms.
		PointsManager.setPointsForTest(79);
		ex.jifenget(null);
		assertEquals("80分，无法兑换。请再免费获取一些积分即可兑换。", ShadowToast.getTextOfLatestToast());
		ex.btn_ok(null);
		assertEquals("兑换积分小于80分，无法兑换。请再免费获取一些积分即可兑换。", ShadowToast.getTextOfLatestToast());
		PointsManager.setPointsForTest(200);
		ex.jifenget(null);
		// 70 is below the minimum and 201 is above the 200 held, so the day and date fields are
		// cleared.
		ex.exchangeEdit.setText("70");
		assertEquals("兑换的积分不能大于当前积分,并且不能少于80分", ShadowToast.getTextOfLatestToast());
		assertEquals("", ex.dayToText.getText().toString());
		ex.exchangeEdit.setText("201");
		assertEquals("", ex.timeText.getText().toString());
		// 90 points give 11 days, since 90 / 8 rounds down to 11.
		ex.exchangeEdit.setText("90");
		assertEquals("11天", ex.timeText.getText().toString());
		assertTrue(ex.dayToText.getText().toString().startsWith(day("yyyy-MM-dd", 11)));
		ex.result = "1"; // the thread's answer 1: the backend never gives it to this post (its page and user are blank)
		ex.handler.sendEmptyMessage(0);
		Host.idle();
		assertEquals("兑换成功！为保证正常使用，请退出并重新登录本客户端。", ShadowToast.getTextOfLatestToast());
		// Success spends only whole days: 11 × 8 = 88 points, leaving 200 − 88 = 112.
		assertEquals(112, PointsManager.getInstance(ex).queryPoints());
	}

	@Test
	public void transferringPointsLengthensTheOtherAccountsPeriodAtItsNextLogin() {
		Host.backend();
		String other = Host.newAccount("654321");
		Host.login(Host.newAccount("123456"), "123456");
		Pay_JFzhuanrang tr = Host.launch(Pay_JFzhuanrang.class, null);
		PointsManager.setPointsForTest(200);
		// The transfer screen prices points at ten per day, so 150 points make 15 days.
		tr.jifenget(null);
		assertEquals("200分", tr.pointsText.getText().toString());
		tr.pointsInput.setText("150");
		assertEquals("15天", tr.daysText.getText().toString());
		tr.toUserInput.setText(other);
		tr.btn_ok(null);
		assertTrue(toast("积分转让成功！对方现在登录客户端即可正常使用。"));
		// The whole 150 entered is spent: 200 − 150 = 50.
		assertEquals(50, PointsManager.getInstance(tr).queryPoints());
		Host.login(other, "654321");
		// The other account picks up the 15 days at its own next login, from the DayTo it is sent.
		assertTrue(prefs().getString("DayTo", "").startsWith(day("yyyy/MM/dd", 15)));
	}

	@Test
	public void transferNeedsElevenDigitsAHundredPointsAndAnAccountThere() {
		Host.loggedIn();
		Pay_JFzhuanrang tr = Host.launch(Pay_JFzhuanrang.class, null);
		// 99 points fall below the 100-point minimum for a transfer.
		PointsManager.setPointsForTest(99);
		tr.jifenget(null);
		// The number is checked first: ten digits are refused before any points check is made.
		tr.toUserInput.setText("1380000000");
		tr.btn_ok(null);
		assertEquals("转到号码输入不正确，请正确输入", ShadowToast.getTextOfLatestToast());
		tr.toUserInput.setText("13700000000");
		tr.btn_ok(null);
		assertEquals("转让积分小于100分，无法转让。请再免费获取一些积分即可转让。", ShadowToast.getTextOfLatestToast());
		PointsManager.setPointsForTest(300);
		tr.jifenget(null);
		// Entering 90 is below the 100-point minimum, so a toast warns at once.
		tr.pointsInput.setText("90");
		assertEquals("转让的积分不能大于当前积分,并且不能少于100分", ShadowToast.getTextOfLatestToast());
		tr.pointsInput.setText("100");
		tr.btn_ok(null);
		// 13700000000 has no account on the backend, so the transfer fails and the 300 points are
		// kept.
		assertTrue(toast("积分转让失败，请稍后再试(请检查网络是否畅通或者暂时已关闭转让通道)"));
		assertEquals(300, PointsManager.getInstance(tr).queryPoints());
	}
}
