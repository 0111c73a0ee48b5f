package app.ibus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The host's part under Robolectric, as a phone would do it: the backend replacement on this machine,
 * the activities and services that the app starts, the main looper, and the app's own threads.
 */
public final class Host {
	/**
	 * Tried first by backend(); when start throws on it, backend() calls start with 0 instead, so
	 * a run never depends on this port being free.
	 */
	public static final int PORT = 18084;

	private Host() {
	}

	/** Starts the backend replacement and points the app's settings at it. */
	public static void backend() {
		String base;
		try {
			base = backend.BackendServer.start(PORT);
		} catch (RuntimeException busy) {
			// another test run on this machine holds the port: this run gets its own
			base = backend.BackendServer.start(0);
		}
		// Both the bus and the taxi settings point at the one server, each under its own path.
		ServerConfig.baseUrl = base + "bus/";
		app.taxi.ServerConfig.baseUrl = base + "awztaxi/";
	}

	/** Registers a new account on the backend replacement, as Reg posts it, and answers its number. */
	public static String newAccount(String password) {
		// Microseconds, last eight digits, zero-padded, so the number always has 11 digits:
		// 123456789012 µs gives 56789012, so "13956789012".
		String mob = "139" + String.format("%08d", (System.nanoTime() / 1000) % 100000000L);
		try {
			java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(ServerConfig.baseUrl + "UserReg.asp")
					.openConnection();
			c.setDoOutput(true);
			c.getOutputStream().write(("Mob=" + mob + "&Mima=" + password + "&Introducer=").getBytes("UTF-8"));
			// Any answer but 200 stops the test here, before a number with no account behind it is
			// returned.
			if (c.getResponseCode() != 200) {
				throw new IllegalStateException("UserReg.asp " + c.getResponseCode());
			}
			// Only the status matters; the body is closed unread.
			c.getInputStream().close();
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
		return mob;
	}

	/** A new user logs in through Login, accepts the agreement on first use and lands on MainActivity. */
	public static MainActivity login(String mob, String password) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Login.class);
		intent.putExtra("mUser", mob);
		intent.putExtra("mPassword", password);
		// with a number and a password Login logs in by itself (auto login is on for a new user)
		launch(Login.class, intent);
		// Login answers from its own thread. Peek leaves the intent queued so that follow() still
		// takes it.
		until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Activity next = follow();
		// Accept comes between Login and MainActivity only on first use. It is driven as a user
		// would: tick, accept, submit.
		if (next instanceof Accept) {
			Accept accept = (Accept) next;
			((android.widget.CheckBox) accept.findViewById(R.id.checkBoxAccept)).setChecked(true);
			accept.iAccept(null);
			accept.buttonSubmit(null);
			next = follow();
		}
		// A cast failure here means login ended on some other screen.
		return (MainActivity) next;
	}

	/** A new account, logged in: MainActivity. */
	public static MainActivity loggedIn() {
		backend();
		return login(newAccount("123456"), "123456");
	}

	/** Starts an activity as the launcher or another activity would. */
	public static <T extends Activity> T launch(Class<T> cls, Intent intent) {
		if (intent == null) {
			intent = new Intent(RuntimeEnvironment.getApplication(), cls);
		}
		// setup() takes the activity through create, start and resume. idle() then runs what those
		// posted.
		T activity = Robolectric.buildActivity(cls, intent).setup().get();
		idle();
		return activity;
	}

	/** The next activity intent that the app started, or null. */
	public static Intent nextIntent() {
		// Takes the intent off the queue, so each call answers the next one. Two calls never see
		// the same intent.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Follows the next activity that the app started: runs it when it is one of the app's own. */
	@SuppressWarnings("unchecked")
	public static Activity follow() {
		Intent intent = nextIntent();
		if (intent == null) {
			return null;
		}
		return run(intent);
	}

	@SuppressWarnings("unchecked")
	public static Activity run(Intent intent) {
		ComponentName component = intent.getComponent();
		// Intents with no component, such as browser, SMS or share intents, start nothing here and
		// give null.
		if (component == null) {
			return null;
		}
		try {
			// Only classes on this test's class path can be run. Any other name ends the test with
			// IllegalStateException.
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(component.getClassName());
			return launch(cls, intent);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Runs what is due on the main looper. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the app's threads work, running the main looper, until the condition holds (30 s at most). */
	public static boolean until(BooleanSupplier condition) {
		// Real time, not looper time. Each round runs the main looper, checks, then sleeps 25 ms
		// so the app's threads can get on.
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			try {
				Thread.sleep(25);
			} catch (InterruptedException e) {
				// The interrupt flag is kept and the result is false, as on timeout.
				Thread.currentThread().interrupt();
				return false;
			}
		}
	}

	/** Waits until the app starts an activity, shows a dialog or a toast (30 s at most). */
	public static boolean settle() {
		// Snapshots taken first, so a dialog or toast from before does not count. A new toast with
		// the same text as the last one is not seen.
		final Dialog before = ShadowDialog.getLatestDialog();
		final String toast = ShadowToast.getTextOfLatestToast();
		return until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null
				|| (ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() != null)
				|| (ShadowToast.getTextOfLatestToast() != null && !ShadowToast.getTextOfLatestToast().equals(toast)));
	}

	/** The texts that a screen shows. */
	public static String texts(View view) {
		StringBuilder sb = new StringBuilder();
		collect(view, sb);
		// trim drops only the final space: "返回 | 充值 | " becomes "返回 | 充值 |".
		return sb.toString().trim();
	}

	private static void collect(View view, StringBuilder sb) {
		// A hidden or gone view is skipped with all its children. Buttons are TextViews, so their
		// labels count too.
		if (view == null || view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.length() > 0) {
				sb.append(text).append(" | ");
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), sb);
			}
		}
	}
}
