/*
 * Receives broadcasts that carry a list of running-bus details under "RunSrv". It copies the list
 * into the owner, then recomputes arrival indexes and redraws the stop list, in that order.
 */
package app.ibus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;

public class StopListReceiver extends BroadcastReceiver {
    private final StopList owner;

    public StopListReceiver(StopList owner) {
        this.owner = owner;
        System.out.println("MyReceiver BusList");
    }

    public void onReceive(Context context, Intent intent) {
        System.out.println("成功接收广播");
        ArrayList<BusLineDetail> runsList = (ArrayList<BusLineDetail>) intent.getSerializableExtra("RunSrv");
        // A missing or empty list is ignored, so the owner keeps the last non-empty list it
        // received.
        if (runsList != null && runsList.size() > 0) {
            Log.i("onReceive StopList:", "RunSrv.size=" + runsList.size());
            // A new ArrayList is made, so later changes to the owner's list do not touch the list
            // taken from the intent.
            owner.runsList = new ArrayList<BusLineDetail>(runsList);
            owner.updateArrivalIndexes();
            owner.refreshStopList();
        }
    }
}
