// Stand-in for the Baidu ads SDK's interstitial ad listener: the stand-in InterstitialAd tells it
// only that there was no ad to show.
package com.baidu.mobads;

public interface InterstitialAdListener {
    void onAdFailed(String reason);
}
