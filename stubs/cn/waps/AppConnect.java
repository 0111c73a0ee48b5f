// Stand-in for the Waps ads SDK's AppConnect (ads): shows nothing. There is no ad server, so there is
// never a pop ad, and a show tells the no-data listener so.
package cn.waps;

import android.content.Context;

public class AppConnect {
    private static AppConnect instance;
    private PopAdNoDataListener noDataListener;

    public static synchronized AppConnect getInstance(Context context) {
        if (instance == null) {
            instance = new AppConnect();
        }
        return instance;
    }

    public void initPopAd(Context context) {
    }

    public boolean hasPopAd(Context context) {
        return false;
    }

    public void setPopAdNoDataListener(PopAdNoDataListener listener) {
        noDataListener = listener;
    }

    public void showPopAd(Context context) {
        if (noDataListener != null) {
            noDataListener.onPopNoData();
        }
    }

    public void close() {
        noDataListener = null;
    }
}
