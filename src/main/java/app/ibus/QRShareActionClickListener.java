/*
 * Runs the owning QRShare's shareContent on each click; the clicked view is ignored.
 */
package app.ibus;

import android.view.View;

class QRShareActionClickListener implements View.OnClickListener {
	final QRShare share;

	QRShareActionClickListener(QRShare share) {
		this.share = share;
	}

	public void onClick(View v) {
		this.share.shareContent();
	}
}
