package app.ibus;

import android.view.View;

/**
 * Opens the share text as a URL on click.
 */
class QRShareSendClickListener implements View.OnClickListener {
	final QRShare share;

	QRShareSendClickListener(QRShare share) {
		this.share = share;
	}

	public void onClick(View v) {
		this.share.openUrl(this.share.shareText);
	}
}
