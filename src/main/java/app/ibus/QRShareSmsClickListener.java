/*
 * Runs the owning QRShare's share_sms on every click; the clicked view is unused.
 */
package app.ibus;

import android.view.View;

class QRShareSmsClickListener implements View.OnClickListener {
	final QRShare share;

	QRShareSmsClickListener(QRShare share) {
		this.share = share;
	}

	public void onClick(View v) {
		this.share.share_sms();
	}
}
