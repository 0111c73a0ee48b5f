/*
 * Opens the bus list for a tapped stop in Nearby_StopList, passing the stop's station name to
 * SearchStationBusList under "STATION". For the saved user "0633" it shows a toast instead.
 */
package app.locate;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import app.ibus.SearchStationBusList;

import java.util.Map;

class StopItemClickListener implements android.widget.AdapterView.OnItemClickListener {
	final Nearby_StopList activity;

	StopItemClickListener(Nearby_StopList nearby_stoplist)
	{
	    super();
		activity = nearby_stoplist;
	}

	@Override
	public void onItemClick(AdapterView parent, View view,
			int position, long id) {
		String mUser = activity.getSharedPreferences("awzbus", Context.MODE_PRIVATE).getString("mUser", "");
		// The check comes before any list lookup, so that account never reaches the bus list.
		if ("0633".equals(mUser)){
			Toast.makeText(activity.getApplicationContext(), "提示:测试账号无法查看实时车辆位置,请免费注册为正式用户", 0).show();
			return;
		}
		Map<String, Object> map = (Map<String, Object>)parent
				.getItemAtPosition(position);
		// "ID" is an index into activity.stops, not the list position.
		int iid = Integer.parseInt(map.get("ID").toString());
		Log.i("iid:", iid + "");

		Intent intent = new Intent(); 
		intent.setClass(activity, SearchStationBusList.class); 
		Bundle bundle=new Bundle(); 
		 // Entries of activity.stops are cast to RouteInfo, and iid must be a valid index into
		 // that list.
		 bundle.putString("STATION", ((RouteInfo)activity.stops.get(iid)).getStationName());
		 intent.putExtras(bundle);  
		activity.startActivity(intent);			
	}
}
