/*
 * Opens QRActivity from MainActivity's QR item as a paying user, then feeds scan texts through the
 * camera activity and its result. The scan helper puts the text in the "capture" preferences,
 * starts CaptureActivity from the scan button and hands its result back to QRActivity. It returns
 * whatever activity the result started. A bus QR link opens BusLine at its stop; other text opens
 * QRShare; empty or cancelled scans start nothing.
 */
package app.ibus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Scanning a QR code, logged in, from the menu's QR item, with the scanner stand-in. */
@RunWith(RobolectricTestRunner.class)
public class QrTest {
	QRActivity qr;

	@Before
	public void openQrFromTheMenu() {
		Host.backend();
		String mob = Host.newAccount("pw1234");
		// The account is marked as paying before login so that the QR item is available.
		backend.BackendServer.setIsPay(mob, "1");
		MainActivity main = Host.login(mob, "pw1234");
		main.findViewById(R.id.QR).performClick();
		qr = (QRActivity) AccountTest.next();
	}

	@Test
	public void theBusQrCodeOpensTheLineAtItsStop() {
		// Only the query part "id=7" of the bus link is written into the key field, and BusLine
		// opens at the stop for that code.
		BusLine line = (BusLine) scan("http://bus.example/qr.asp?id=7");
		assertEquals("id=7", AccountTest.text(qr, R.id.edittext_user_key));
		assertEquals("海曲公园", AccountTest.text(line, R.id.stop_tv_up));
		// The title of the line arrives after a background load, so it is awaited.
		assertTrue(Host.until(() -> AccountTest.text(line, R.id.ivTitleName).equals("1->万平口")));
	}

	@Test
	public void otherTextOpensQrShareToCopySendShareAndBrowse() {
		QRShare share = (QRShare) scan("http://example.org/x?y=1");
		assertEquals("http://example.org/x?y=1", AccountTest.text(share, R.id.qrstring));
		// Each tab acts on the scanned text: copy to the clipboard, SMS, a share chooser and the
		// browser.
		share.findViewById(R.id.tv_tab_copy).performClick();
		ClipboardManager clip = (ClipboardManager) share.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("http://example.org/x?y=1", clip.getPrimaryClip().getItemAt(0).getText().toString());
		share.findViewById(R.id.tv_tab_sms).performClick();
		Intent sms = Host.nextIntent();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:", sms.getDataString());
		assertEquals("http://example.org/x?y=1", sms.getStringExtra("sms_body"));
		share.findViewById(R.id.tv_tab_share).performClick();
		Intent chooser = Host.nextIntent();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("http://example.org/x?y=1", send.getStringExtra(Intent.EXTRA_TEXT));
		share.findViewById(R.id.tv_tab_url).performClick();
		Intent browse = Host.nextIntent();
		assertEquals(Intent.ACTION_VIEW, browse.getAction());
		assertEquals("http://example.org/x?y=1", browse.getDataString());
	}

	@Test
	public void anEmptyScanAsksToRetryAndACancelledOneStays() {
		// An empty scan starts nothing and shows the retry toast; a cancelled scan starts nothing
		// and leaves QRActivity open.
		assertNull(scan(""));
		assertEquals(qr.getString(R.string.scan_retry), AccountTest.toast());
		assertNull(scan(null));
		assertFalse(qr.isFinishing());
	}

	/** Puts the text before the camera (null: none, the user cancels), taps scan and hands the scanner's result back. */
	Activity scan(String text) {
		// The scanner activity reads its text from this preference file; an absent key is how a
		// cancelled scan is set up.
		SharedPreferences camera = qr.getSharedPreferences("capture", Context.MODE_PRIVATE);
		if (text == null) {
			camera.edit().remove("text").commit();
		} else {
			camera.edit().putString("text", text).commit();
		}
		qr.findViewById(R.id.scan_user_key).performClick();
		// The scanner's launch is taken off the started-activity queue, so the peek at the end
		// sees only what the returned result starts.
		Host.nextIntent();
		ShadowActivity.IntentForResult request = shadowOf(qr).getNextStartedActivityForResult();
		assertEquals(com.google.zxing.CaptureActivity.class.getName(), request.intent.getComponent().getClassName());
		// The scanner finishes at once with its result code and data, which are handed to
		// QRActivity as the answer to its request.
		Activity scanner = Host.run(request.intent);
		assertTrue(scanner.isFinishing());
		shadowOf(qr).receiveResult(request.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
		Host.idle();
		// Null when the result started no activity, as for empty or cancelled scans.
		return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null ? null : AccountTest.next();
	}
}
