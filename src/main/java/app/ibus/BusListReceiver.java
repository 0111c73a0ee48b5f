/*
 * Replaces BusList's vehicle runs with those in a broadcast's RunSrv extra, then rebuilds the stop
 * order and redraws the list.
 */
package app.ibus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;

/**
 * Takes the vehicle runs sent by broadcast and refreshes the owner's bus list.
 */
public class BusListReceiver extends BroadcastReceiver {
    private final BusList owner;

    public BusListReceiver(BusList owner) {
        this.owner = owner;
        System.out.println("MyReceiver BusList");
    }

    @SuppressWarnings("unchecked")
    public void onReceive(Context context, Intent intent) {
        System.out.println("成功接收广播");
        ArrayList<BusLineDetail> runs = (ArrayList<BusLineDetail>) intent.getSerializableExtra("RunSrv");
        // A missing or empty list leaves the old runs and the display as they were.
        if (runs != null && runs.size() > 0) {
            Log.i("onReceive BusList:", "RunSrv.size=" + runs.size());
            // A copy is stored, so the intent's list is not shared, and the stop order is rebuilt
            // before the list is redrawn from it.
            owner.busRuns = new ArrayList<BusLineDetail>(runs);
            owner.buildStopOrder();
            owner.refreshList();
        }
    }
}
