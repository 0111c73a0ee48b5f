// Stand-in for the Baidu ads SDK's InterstitialAd (ads): shows nothing. There is no ad server, so
// loading brings no ad, it is never ready, and a show tells the listener it failed.
package com.baidu.mobads;

import android.app.Activity;
import android.content.Context;

public class InterstitialAd {
    private final Context context;
    private InterstitialAdListener listener;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void loadAd() {
    }

    public boolean isAdReady() {
        return false;
    }

    public void setListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void showAd(Activity activity) {
        if (listener != null) {
            listener.onAdFailed("no ad");
        }
    }
}
