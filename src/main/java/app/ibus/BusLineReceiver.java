/*
 * Broadcast receiver bound to a Bus_Line_Map that reads the "RunSrv" serializable extra as a list
 * of BusLineDetail. When that list is present and non-empty, it replaces the map's bus list and
 * redraws the buses.
 */
package app.ibus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;

public class BusLineReceiver extends BroadcastReceiver {
	final Bus_Line_Map lineMap;
    public BusLineReceiver(Bus_Line_Map lineMap) {
    	super();
    	this.lineMap = lineMap;
		System.out.println("MyReceiver Bus_Line_Map");
    }
    @SuppressWarnings("unchecked")
	@Override
      public void onReceive(Context context, Intent intent) {
		System.out.println("成功接收广播");
    	  Object runSrv = intent.getSerializableExtra("RunSrv");
    	  ArrayList<BusLineDetail> alCars =null;
    	  // A missing or empty list leaves the previous buses on the map.
    	  if (runSrv!=null && ((ArrayList<BusLineDetail> )runSrv).size()>0)
    	  {
    		  alCars=(ArrayList<BusLineDetail>)runSrv;
    		  Log.i("onReceive Bus_Line_Map:", "RunSrv.size="+alCars.size());
    		  this.lineMap.BusRun = new ArrayList<BusLineDetail>(alCars);
    		  this.lineMap.updateBuses();
    		  //将周围车数据添加至地图
    	  }
    }
}
