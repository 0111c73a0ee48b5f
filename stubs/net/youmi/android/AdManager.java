// Stand-in for the Youmi ads SDK's AdManager (ads): keeps the app id and secret it is given; there is
// no ad server to sign in to.
package net.youmi.android;

import android.content.Context;

public class AdManager {
    private static AdManager instance;
    private String appId;
    private String appSecret;
    private boolean testMode;

    public static synchronized AdManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    public void init(String appId, String appSecret, boolean testMode) {
        this.appId = appId;
        this.appSecret = appSecret;
        this.testMode = testMode;
    }
}
