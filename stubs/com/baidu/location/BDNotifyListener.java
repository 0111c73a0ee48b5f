// Stand-in for the Baidu location SDK's BDNotifyListener: a base class for position notices. The
// stand-in LocationClient takes no notify listeners, so onNotify is never called.
package com.baidu.location;

public class BDNotifyListener {

    public void onNotify(BDLocation location, float distance) {
    }
}
