// Stand-in for the Baidu ads SDK's InterstitialAd (ads): shows nothing. There is no ad server: loading
// readies the ad at once, a show uses it (load again for the next one), and a show with nothing loaded
// tells the listener it failed.
package com.baidu.mobads;

import android.app.Activity;
import android.content.Context;

public class InterstitialAd {
    private final Context context;
    private InterstitialAdListener listener;
    private boolean ready;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void loadAd() {
        ready = true;
    }

    public boolean isAdReady() {
        return ready;
    }

    public void setListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void showAd(Activity activity) {
        if (!ready) {
            if (listener != null) {
                listener.onAdFailed("no ad");
            }
            return;
        }
        ready = false;
    }
}
