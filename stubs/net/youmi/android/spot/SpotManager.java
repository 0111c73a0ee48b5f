// Stand-in for the Youmi ads SDK's SpotManager (ads): shows nothing. There is no ad server, so
// loading brings no ad, loading is never complete, and a show tells the listener it failed.
package net.youmi.android.spot;

import android.content.Context;

public class SpotManager {
    private static SpotManager instance;
    private int orientation;

    public static synchronized SpotManager getInstance(Context context) {
        if (instance == null) {
            instance = new SpotManager();
        }
        return instance;
    }

    public void loadSpotAds() {
    }

    public boolean checkLoadComplete() {
        return false;
    }

    public void setSpotOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void showSpotAds(Context context, SpotDialogListener listener) {
        if (listener != null) {
            listener.onShowFailed();
        }
    }

    public void disMiss(boolean animate) {
    }

    public void unregisterSceenReceiver() {
    }
}
