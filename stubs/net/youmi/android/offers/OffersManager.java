// Stand-in for the Youmi offers SDK's OffersManager (ads): the offers wall shows nothing, so no
// points are earned through it.
package net.youmi.android.offers;

import android.content.Context;

public class OffersManager {
    private static OffersManager instance;

    public static synchronized OffersManager getInstance(Context context) {
        if (instance == null) {
            instance = new OffersManager();
        }
        return instance;
    }

    public void onAppLaunch() {
    }

    public void onAppExit() {
    }

    public void showOffersWall() {
    }
}
