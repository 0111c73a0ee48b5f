// Stand-in for the Youmi ads SDK's SpotManager (ads): shows nothing. There is no ad server: loading
// readies the spot ad at once, and a show tells the listener that it showed.
package net.youmi.android.spot;

import android.content.Context;

public class SpotManager {
    private static SpotManager instance;
    private int orientation;
    private boolean loaded;

    public static synchronized SpotManager getInstance(Context context) {
        if (instance == null) {
            instance = new SpotManager();
        }
        return instance;
    }

    public void loadSpotAds() {
        loaded = true;
    }

    public boolean checkLoadComplete() {
        return loaded;
    }

    public void setSpotOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void showSpotAds(Context context, SpotDialogListener listener) {
        if (!loaded) {
            if (listener != null) {
                listener.onShowFailed();
            }
            return;
        }
        if (listener != null) {
            listener.onShowSuccess();
        }
    }

    public void disMiss(boolean animate) {
    }

    public void unregisterSceenReceiver() {
    }
}
