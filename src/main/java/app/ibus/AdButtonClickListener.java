/*
 * Opens the shared BusLine.adLink in whatever app handles a view intent when the ad button is
 * clicked.
 */
package app.ibus;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

// 按钮广告：打开广告链接
class AdButtonClickListener implements View.OnClickListener {
	final BusLine busLine;

	AdButtonClickListener(BusLine line) {
		this.busLine = line;
	}

	@Override
	public void onClick(View v) {
		Log.i("AdLink", "" + BusLine.adLink);
		try {
			// Any Throwable, such as no app for the link, is printed and the click then does
			// nothing.
			busLine.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(BusLine.adLink)));
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
}
