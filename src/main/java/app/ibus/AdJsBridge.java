/*
 * Gives the ad page's script an openUrl call that hands the URL to a view intent started from
 * BusLine, so the link opens outside the ad's WebView.
 */
package app.ibus;

import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;

/**
 * 网页广告的js接口(openBrowser)，用浏览器打开链接
 */
class AdJsBridge {
	final BusLine busLine;

	AdJsBridge(BusLine line) {
		this.busLine = line;
	}

	@JavascriptInterface
	public void openUrl(String url) {
		try {
			busLine.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (Throwable e) {
			// A failure to start the intent is printed and dropped.
			e.printStackTrace();
		}
	}
}
