/*
 * Tests of the Loading start screen against the backend replacement. Depending on the backend's
 * update answer, Loading shows an update dialog, downloads the package and offers to install it,
 * or goes on to Login. It also sends a launcher shortcut once, opens a sponsor link, and stops
 * with a message when there is no network. Tests that change the update answer restore it to
 * "2.3", "0" in finally, because that backend setting outlives the test.
 */
package app.ibus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.util.zip.ZipFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoadingTest {
	@Test
	public void launcherReachesLogin() {
		Host.backend();
		Host.launch(Loading.class, null);
		// settle waits for a started activity, a dialog or a toast, so Login is checked only once
		// Loading has acted; with this answer no update dialog appears.
		Host.settle();
		assertTrue(Host.follow() instanceof Login);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void newUserLogsInToMainActivity() {
		assertTrue(Host.loggedIn() != null);
	}

	@Test
	public void firstStartSendsTheShortcutOnceAndTheSponsorLineShowsAndOpens() {
		Host.backend();
		Host.launch(Loading.class, null);
		assertTrue(AccountTest.next() instanceof Login);
		// A second start must not send the shortcut again: the loop fails on any second
		// install-shortcut broadcast.
		Loading again = Host.launch(Loading.class, null);
		Intent shortcut = null;
		for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(sent.getAction())) {
				assertNull("sent once", shortcut);
				shortcut = sent;
			}
		}
		assertEquals("掌上公交", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		assertEquals("app.ibus/.Loading", ((Intent) shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT))
				.getComponent().flattenToShortString());
		// Tapping the sponsor line must open a view intent for ad.html under the bus base URL;
		// intents with a component are skipped.
		AccountTest.click(again, "本软件由日照公交信息服务中心赞助");
		Intent open = Host.nextIntent();
		while (open != null && open.getComponent() != null)
			open = Host.nextIntent(); // Login, when the second start's check has already answered
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals(ServerConfig.baseUrl + "ad.html", open.getDataString());
	}

	@Test
	public void newerVersionDownloadsTheApkWithItsProgressAndAsksToInstallIt() throws Exception {
		Host.backend();
		// The download needs external storage reported as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Version 2.4 with "0" is an update that the user may decline.
		backend.BackendServer.setUpdate("2.4", "0");
		try {
			Host.launch(Loading.class, null);
			AlertDialog dialog = update(null);
			assertEquals("修复若干问题\n新增换乘查询", shadowOf(dialog).getMessage().toString());
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			Host.idle();
			ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
			// The install intent appears only after the download ends, so it is awaited rather
			// than read at once.
			Host.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
			Intent install = Host.nextIntent();
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			assertEquals("application/vnd.android.package-archive", install.getType());
			File apk = new File(install.getData().getPath());
			// The progress maximum equals the file's size in bytes, and the progress has reached
			// it.
			assertEquals(apk.length(), progress.getMax());
			assertEquals(progress.getMax(), progress.getProgress());
			// The package is a zip whose version.txt holds the offered version.
			try (ZipFile zip = new ZipFile(apk)) {
				assertEquals("2.4", new String(zip.getInputStream(zip.getEntry("version.txt")).readAllBytes(), "UTF-8"));
			}
		} finally {
			backend.BackendServer.setUpdate("2.3", "0");
		}
	}

	@Test
	public void forcedUpdateOffersNoCancelAndACancelledOneGoesOnToLogin() {
		Host.backend();
		try {
			backend.BackendServer.setUpdate("2.4", "1");
			Host.launch(Loading.class, null);
			AlertDialog forced = update(null);
			// With "1" the update is forced and its dialog hides the cancel button.
			assertFalse(forced.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility() == View.VISIBLE);
			backend.BackendServer.setUpdate("2.4", "0");
			Host.launch(Loading.class, null);
			// Waiting for a dialog other than the forced one makes sure the second start's dialog
			// is the one cancelled.
			update(forced).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
			assertTrue(AccountTest.next() instanceof Login);
		} finally {
			backend.BackendServer.setUpdate("2.3", "0");
		}
	}

	@Test
	public void aFailedCheckGoesOnToLoginAndNoNetworkStopsWithItsMessage() {
		Host.backend();
		// A null version makes the check fail; Loading then goes on to Login without a dialog.
		backend.BackendServer.setUpdate(null, "0");
		try {
			Host.launch(Loading.class, null);
			assertTrue(AccountTest.next() instanceof Login);
			assertNull(ShadowAlertDialog.getLatestAlertDialog());
		} finally {
			backend.BackendServer.setUpdate("2.3", "0");
		}
		// With no active network, Loading shows the message both as a toast and in its text view,
		// and starts nothing.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Loading loading = Host.launch(Loading.class, null);
		assertEquals("请先连接Internet网络再重新打开程序！", AccountTest.toast());
		assertEquals("请先连接Internet网络再重新打开程序！", AccountTest.text(loading, R.id.texitview2));
		assertNull(Host.nextIntent());
	}

	/** The update dialog that the start shows ("版本升级"). */
	static AlertDialog update(AlertDialog before) {
		// Waits up to 30 s for a showing alert dialog other than before, which is null for the
		// first dialog, then checks its title.
		assertTrue(Host.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog() != before && ShadowAlertDialog.getLatestAlertDialog().isShowing()));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("版本升级", shadowOf(dialog).getTitle().toString());
		return dialog;
	}
}
