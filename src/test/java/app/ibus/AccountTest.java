/*
 * Drives the account screens under Robolectric as a user would: typing into fields, tapping
 * controls found by their label, and following each activity started, with Host.backend() run
 * before every test. The helpers at the bottom wrap these steps. codeFlow takes the code from the
 * last SMS sent. message and toast wait for and use up what the app shows. exit stops the app's
 * process exit and reports its status. Tests that need an account make one with Host.newAccount
 * and log in or register with it.
 */
package app.ibus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

/** Account jobs as a new user does them: log in, register, reset the password, bind a new device, settings. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	@Before
	public void backend() {
		Host.backend();
	}

	@Test
	public void loginAcceptsOnFirstUseAndLogsInByItselfOnTheNextStart() {
		String mob = Host.newAccount("pw1234");
		Login login = Host.launch(Login.class, null);
		type(login, R.id.login_user_edit, mob);
		type(login, R.id.login_passwd_edit, "pw1234");
		click(login, "登录");
		// The first login goes through the agreement screen before MainActivity.
		Accept accept = (Accept) next();
		click(accept, "我接受");
		click(accept, "确定");
		MainActivity main = (MainActivity) next();
		assertEquals(mob, text(main, R.id.nickNameTextView));
		Host.launch(Login.class, null);
		// The second launch is expected to skip the form and go straight to MainActivity.
		assertTrue(next() instanceof MainActivity);
	}

	@Test
	public void emptyFieldAndWrongPasswordGetTheirMessages() {
		String mob = Host.newAccount("pw1234");
		Login login = Host.launch(Login.class, null);
		type(login, R.id.login_user_edit, mob);
		// Only the account is filled in, so the empty password gets the general failure message.
		click(login, "登录");
		assertEquals("登录失败！可能是帐号或者密码不正确、网络连接不稳定，请检查后再登录！", message());
		type(login, R.id.login_passwd_edit, "pw9999");
		click(login, "登录");
		assertEquals("登录失败！请检查账号或密码是否正确", message());
		// Neither failure may start another screen.
		assertNull(Host.nextIntent());
	}

	@Test
	public void sysSettingTurnsOffAutoLoginAndClearsTheSavedAccount() {
		String mob = Host.newAccount("pw1234");
		Sys_Setting set = (Sys_Setting) setting(Host.login(mob, "pw1234"), R.id.sysSet);
		// With auto-login off, the saved account still fills the form but no login may start, so
		// no dialog is left showing.
		click(set, "自动登录");
		Login login = Host.launch(Login.class, null);
		assertEquals(mob, text(login, R.id.login_user_edit));
		assertEquals("pw1234", text(login, R.id.login_passwd_edit));
		assertFalse(ShadowDialog.getLatestDialog().isShowing()); // no login starts
		click(set, "保存登录信息");
		click(set, "清除登录信息");
		// After clearing, a new Login shows empty fields and an unchecked save box.
		login = Host.launch(Login.class, null);
		assertEquals("", text(login, R.id.login_user_edit));
		assertEquals("", text(login, R.id.login_passwd_edit));
		assertFalse(((CheckBox) login.findViewById(R.id.checkBoxSaveUser)).isChecked());
	}

	@Test
	public void clearedLoginInfoStartsNoLoginOnTheNextStart() {
		click(setting(Host.login(Host.newAccount("pw1234"), "pw1234"), R.id.sysSet), "清除登录信息");
		// The reset means any dialog seen next can only come from this launch.
		ShadowDialog.reset();
		Host.launch(Login.class, null);
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void registerFromLoginWithTheSmsCodeThenLogIn() {
		click(Host.launch(Login.class, null), "注册");
		Reg reg = (Reg) next();
		// The number is 137 and eight digits from the clock, padded with zeros; e.g. nanoTime/1000
		// = 123456789012 gives 56789012 and then 13756789012.
		String mob = "137" + String.format("%08d", (System.nanoTime() / 1000) % 100000000L);
		codeFlow(reg, mob, "pw5678");
		click(reg, "注册");
		assertEquals("注册成功！请用刚才注册的账号密码登陆", toast());
		click(reg, "已有帐号登录");
		assertTrue(next() instanceof Login);
		// The new account then logs in by itself from the Login that follows.
		assertNotNull(enter());
	}

	@Test
	public void registrationRefusals() {
		Reg reg = Host.launch(Reg.class, null);
		click(reg, "注册");
		assertEquals("帐号或者密码、验证码不能为空，请输入后再注册！", message());
		// The ten-digit number is refused only after the password and code checks pass, so those
		// refusals are tested with it first.
		codeFlow(reg, "1370000000", "pw5678");
		type(reg, R.id.login_passwd2_edit, "pw0000");
		click(reg, "注册");
		assertEquals("两次输入的密码不一致！", message());
		type(reg, R.id.login_passwd2_edit, "pw5678");
		// The real code is kept so it can be put back after the wrong one is refused.
		String code = text(reg, R.id.yanzheng);
		type(reg, R.id.yanzheng, "0000");
		click(reg, "注册");
		assertEquals("验证码错误！\n请正确输入本机号码并获取验证码后再注册！", message());
		type(reg, R.id.yanzheng, code);
		click(reg, "注册");
		assertEquals("手机号码有误！\n如果不是本机号码将不能呼叫出租车。", message());

		reg = Host.launch(Reg.class, null);
		codeFlow(reg, "13700000009", "pw5678");
		type(reg, R.id.Introducer_edit, "13700000009");
		click(reg, "注册");
		assertEquals("推荐人不能填写自己", message());

		reg = Host.launch(Reg.class, null);
		codeFlow(reg, "13800000001", "pw5678");
		click(reg, "注册");
		// The test expects this number to exist already in the backend.
		assertEquals("号码13800000001已经注册过", toast());
	}

	@Test
	public void registerFromTheMenuAvatarWhenNoAccountIsShown() {
		Login login = Host.launch(Login.class, null);
		type(login, R.id.login_user_edit, "0633");
		type(login, R.id.login_passwd_edit, "1");
		click(login, "登录");
		Accept accept = (Accept) next();
		click(accept, "我接受");
		click(accept, "确定");
		MainActivity main = (MainActivity) next();
		// After this login the menu shows no account; tapping the avatar then opens Reg and
		// finishes MainActivity.
		assertEquals("请注册", text(main, R.id.nickNameTextView));
		main.findViewById(R.id.headImageView).performClick();
		assertTrue(next() instanceof Reg);
		assertTrue(main.isFinishing());
	}

	@Test
	public void resetPasswordWithTheSmsCodeThenLogInWithIt() {
		String mob = Host.newAccount("pw1234");
		click(Host.launch(Login.class, null), "忘记密码");
		ResetPsw reset = (ResetPsw) next();
		codeFlow(reset, mob, "new4321");
		click(reset, "重置密码");
		assertEquals("密码已初始化为您刚才修改的密码,请用您的账号及新密码登陆", toast());
		click(reset, "已有帐号登录");
		assertTrue(next() instanceof Login);
		assertNotNull(enter());
	}

	@Test
	public void changedDeviceIsBoundAgainWithTheSmsCodeThenLogsIn() {
		String mob = Host.newAccount("pw1234");
		TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.TELEPHONY_SERVICE);
		// The first login is made under this device ID; the second ID then sends Login to the IMEI
		// screen, which binds the new device with the SMS code.
		shadowOf(phone).setDeviceId("860000000000011");
		assertNotNull(Host.login(mob, "pw1234"));
		shadowOf(phone).setDeviceId("860000000000022");
		Host.launch(Login.class, null);
		IMEI imei = (IMEI) next();
		codeFlow(imei, mob, "pw1234");
		click(imei, "绑定本机");
		assertEquals("新终端绑定成功,请重新登陆", toast());
		click(imei, "已有帐号登录");
		assertTrue(next() instanceof Login);
		assertNotNull(enter());
	}

	@Test
	public void refusingTheAgreementClosesIt() {
		Accept accept = Host.launch(Accept.class, null);
		click(accept, "确定");
		// Confirming without accepting only shows a toast; refusing closes the screen and starts
		// nothing.
		assertEquals("您必须接受以上协议才能继续使用", toast());
		click(accept, "我不接受");
		assertTrue(accept.isFinishing());
		assertNull(Host.nextIntent());
		// Read with a default of true, so this passes only when false was stored.
		assertFalse(prefs().getBoolean("Accept", true));
	}

	@Test
	public void settingsOpenTheAgreementAboutAndHelp() {
		Host.launch(Loading.class, null);
		// Loading leads to Login first.
		assertTrue(next() instanceof Login);
		MainActivity main = Host.login(Host.newAccount("pw1234"), "pw1234");
		XieYi xieYi = (XieYi) setting(main, R.id.xieyi);
		// The agreement opened from settings shows the already-accepted note and hides the accept
		// box.
		assertTrue(Host.texts(xieYi.getWindow().getDecorView()).contains("能看到此界面代表您之前已经接受过以上条款"));
		assertEquals(View.GONE, xieYi.findViewById(R.id.checkBoxAccept).getVisibility());
		click(xieYi, "确定");
		assertTrue(xieYi.isFinishing());
		About about = (About) setting(main, R.id.about);
		assertTrue(text(about, R.id.texitview2).contains("iBus V2.3"));
		assertEquals("本软件由日照公交信息服务中心赞助", text(about, R.id.textViewGuanMing));
		about.findViewById(R.id.textViewGuanMing).performClick();
		// Tapping the sponsor line opens ad.html under ServerConfig.baseUrl with a view intent.
		Intent open = Host.nextIntent();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals(ServerConfig.baseUrl + "ad.html", open.getDataString());
		Help help = (Help) setting(main, R.id.user_help);
		assertTrue(text(help, R.id.texitview2).contains("实时公交查询开始了"));
	}

	@Test
	public void leavingTheAppFromLoginSettingsAndBackTwice() {
		Login login = Host.launch(Login.class, null);
		// Back on Login asks for exit status 0.
		assertEquals(0, exit(() -> click(login, "返回")));
		assertTrue(login.isFinishing());
		MainActivity main = Host.login(Host.newAccount("pw1234"), "pw1234");
		MainActivity.backPressed = false; // as a new process starts; another test may have pressed Back
		MainActivity.exitTimerFired = false;
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The first Back only warns; the second exits with status 0.
		assertEquals("再按一次返回键退出程序", toast());
		assertFalse(main.isFinishing());
		assertEquals(0, exit(() -> main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))));
		assertTrue(main.isFinishing());
		MainActivity again = Host.launch(MainActivity.class, null);
		again.findViewById(R.id.settingBtnLayout).performClick();
		Host.idle();
		// The settings page's exit row also exits with status 0.
		assertEquals(0, exit(() -> click(again, "退出程序")));
		assertTrue(again.isFinishing());
	}

	/** Runs what the user does and answers the status the app asked the process to exit with (-1: none);
	 * the exit itself is held back so that the test JVM stays. */
	static int exit(Runnable action) {
		// Starts at -1, so an action that never exits reads as -1.
		int[] status = { -1 };
		SecurityManager before = System.getSecurityManager();
		// checkPermission allows everything, so only exit is caught; checkExit records the code
		// and throws, so the exit never ends the process.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(java.security.Permission perm) {
			}

			@Override
			public void checkExit(int code) {
				status[0] = code;
				throw new SecurityException("exit " + code);
			}
		});
		try {
			// Any RuntimeException from the action ends it here, the thrown exit included.
			action.run();
		} catch (RuntimeException held) {
			// the app's exit call, held back
		} finally {
			// Restored in finally, so later code runs with the previous manager.
			System.setSecurityManager(before);
		}
		return status[0];
	}

	// ---------------------------------------------------------------- the user's hands

	/** Gets the code by SMS to the number typed, as the phone receives it, and fills in the form. */
	static void codeFlow(Activity screen, String mob, String password) {
		type(screen, R.id.login_user_edit, mob);
		click(screen, "获取验证码");
		// The last SMS sent must go to the typed number and start with the fixed prefix.
		ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals(mob, sms.getDestinationAddress());
		assertTrue(sms.getText().startsWith("【智慧公交】您的验证码为"));
		// Closes the dialog the app shows after sending the code.
		message();
		// All non-digits are dropped, so the code is every digit in the message; the prefix has
		// none.
		type(screen, R.id.yanzheng, sms.getText().replaceAll("\\D", ""));
		type(screen, R.id.login_passwd_edit, password);
		// Only screens with a confirm field get the password twice.
		if (screen.findViewById(R.id.login_passwd2_edit) != null) {
			type(screen, R.id.login_passwd2_edit, password);
		}
	}

	/** A Login that has an account logs in by itself: Accept on first use, then MainActivity. */
	static MainActivity enter() {
		Activity next = next();
		// The agreement comes up only on first use; otherwise Login leads straight to
		// MainActivity.
		if (next instanceof Accept) {
			click(next, "我接受");
			click(next, "确定");
			next = next();
		}
		return (MainActivity) next;
	}

	/** Opens a row of the menu's settings page (Fragment_setting) and follows the screen it starts. */
	static Activity setting(MainActivity main, int row) {
		main.findViewById(R.id.settingBtnLayout).performClick();
		// Idling lets the settings page appear before its row is looked up.
		Host.idle();
		main.findViewById(row).performClick();
		return next();
	}

	static Activity next() {
		// Waits until an activity start is pending, then returns what Host.follow gives for it.
		Host.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		return Host.follow();
	}

	/** The message of the dialog that the app shows next; the user closes it with its button. */
	static String message() {
		assertTrue(Host.until(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			// ProgressDialog is an AlertDialog too, so it is excluded and only a message dialog
			// counts.
			return d instanceof AlertDialog && !(d instanceof ProgressDialog) && d.isShowing();
		}));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		String text = shadowOf(dialog).getMessage().toString();
		// The neutral button closes it; a dialog without one fails here.
		dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		Host.idle();
		return text;
	}

	static String toast() {
		assertTrue(Host.until(() -> ShadowToast.getTextOfLatestToast() != null));
		String text = ShadowToast.getTextOfLatestToast();
		// Reset so that the next call waits for a new toast instead of reading this one again.
		ShadowToast.reset();
		return text;
	}

	static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Taps the control that shows the label (its android:onClick or listener). */
	static void click(Activity screen, String label) {
		View view = find(screen.getWindow().getDecorView(), label);
		// The label is the assertion message, so a missing control names itself in the failure.
		assertNotNull(label, view);
		view.performClick();
		Host.idle();
	}

	static View find(View view, String label) {
		// Depth-first: a view is checked before its children, children in order, and the first
		// TextView with a click listener and exactly this text is returned.
		if (view instanceof TextView && view.hasOnClickListeners() && label.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), label);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	static SharedPreferences prefs() {
		// The awzbus preferences that the agreement test reads the Accept flag from.
		return RuntimeEnvironment.getApplication().getSharedPreferences("awzbus", Context.MODE_PRIVATE);
	}
}
