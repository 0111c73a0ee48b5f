// Stand-in for the Waps ads SDK's AppConnect (ads): shows nothing. There is no ad server: initPopAd
// readies the pop ad, and a show with nothing readied tells the no-data listener.
package cn.waps;

import android.content.Context;

public class AppConnect {
    private static AppConnect instance;
    private PopAdNoDataListener noDataListener;
    private boolean popReady;

    public static synchronized AppConnect getInstance(Context context) {
        if (instance == null) {
            instance = new AppConnect();
        }
        return instance;
    }

    public void initPopAd(Context context) {
        popReady = true;
    }

    public boolean hasPopAd(Context context) {
        return popReady;
    }

    public void setPopAdNoDataListener(PopAdNoDataListener listener) {
        noDataListener = listener;
    }

    public void showPopAd(Context context) {
        if (!popReady && noDataListener != null) {
            noDataListener.onPopNoData();
        }
    }

    public void close() {
        noDataListener = null;
        popReady = false;
    }
}
