/*
 * Handles a failed interstitial ad by marking BusLine's ad as not shown and loading another.
 */
package app.ibus;

import android.util.Log;

// 百度插屏广告：展示失败时不计为已展示，并重新加载
class InterstitialAdListener implements com.baidu.mobads.InterstitialAdListener {
	final BusLine busLine;

	InterstitialAdListener(BusLine line) {
		this.busLine = line;
	}

	public void onAdFailed(String reason) {
		Log.i("InterstitialAd", "onAdFailed " + reason);
		// Reset first so the failed attempt is not counted as shown.
		busLine.adShown = false;
		busLine.interstitialAd.loadAd();
	}
}
