/*
 * On click, passes the owning QRShare's current shareText to its openUrl method.
 */
package app.ibus;

import android.view.View;

class QRShareUrlClickListener implements View.OnClickListener {
	final QRShare share;

	QRShareUrlClickListener(QRShare share) {
		this.share = share;
	}

	public void onClick(View v) {
		this.share.openUrl(this.share.shareText);
	}
}
