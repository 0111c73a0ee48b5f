/*
 * Handles taps on rows of the nearby-bus list. It reads "mUser" from the "awzbus" preferences. For
 * "0633" it shows a notice; for any other user it opens BusLine for the tapped vehicle, passing
 * its line name, line id and direction as extras.
 */
package app.locate;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import app.ibus.BusLine;

import java.util.Map;

class BusListItemClickListener implements AdapterView.OnItemClickListener {
	final Nearby_BusList list ;

	BusListItemClickListener(Nearby_BusList nearby_BusList) {
		this.list = nearby_BusList ;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int index,
			long id) {
		SharedPreferences prefs = list.getSharedPreferences("awzbus", 0);
		String mUser = prefs.getString("mUser", "");
		if("0633".equals(mUser)){
			Toast.makeText(list.getApplicationContext(), "提示:测试账号无法查看实时车辆位置,请免费注册为正式用户", Toast.LENGTH_SHORT)
					.show();
		}else{
		// The row's "ID" value is parsed as an int and used as the key into list.cars. A
		// non-numeric ID throws NumberFormatException here.
		int iid =  Integer.parseInt( ((Map)parent.getItemAtPosition(index)).get("ID").toString() );
		Log.i("iid:", "" + iid );
		Intent i = new Intent();
		i.setClass(list,  BusLine.class);
		//  需要指定 什么车到哪去了
		Bundle  bundle = new Bundle();
		bundle.putString("LINE",  list.cars.get(iid).getLineName());
		bundle.putString("LINEID",  list.cars.get(iid).getLineId());
		bundle.putString("GOBACK", list.cars .get(iid).getLineDirection() );
		i.putExtras(bundle);
		list.    startActivity(i);
		}
	}
};
