/*
 * On click, copies the owning QRShare's current shareText to the clipboard through
 * copyToClipboard.
 */
package app.ibus;

import android.view.View;

class QRShareCopyClickListener implements View.OnClickListener {
	final QRShare share;

	QRShareCopyClickListener(QRShare share) {
		this.share = share;
	}

	public void onClick(View v) {
		this.share.copyToClipboard(this.share.shareText);
	}
}
