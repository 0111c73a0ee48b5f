// Stand-in for the Baidu search SDK's MKSearch (a geocoding service): reverseGeocode answers, on the
// main thread after the call returns, with an address text made from the point's degrees
// ("lat,lon" with six decimals) and error 0.
package com.baidu.mapapi.search;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.Locale;

public class MKSearch {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MKSearchListener listener;

    public void init(BMapManager manager, MKSearchListener listener) {
        this.listener = listener;
    }

    public void reverseGeocode(GeoPoint point) {
        final MKAddrInfo info = new MKAddrInfo();
        info.strAddr = String.format(Locale.US, "%.6f,%.6f",
                point.getLatitudeE6() / 1e6, point.getLongitudeE6() / 1e6);
        handler.post(new Runnable() {
            public void run() {
                if (listener != null) {
                    listener.onGetAddrResult(info, 0);
                }
            }
        });
    }
}
