package app.locate;

import android.content.Intent;
import android.os.Bundle;

import app.ibus.SearchStationBusList;

import com.baidu.mapapi.map.PopupClickListener;

class StopPopupClickListener implements PopupClickListener{
	final Nearby_Stop stop;

	StopPopupClickListener(Nearby_Stop stop) { this.stop = stop; }

	@Override
	public void onClickedPopup(int index) {
		// Same bound check as the overlay: an index equal to stops.size() opens nothing.
		if (stop.selectedIndex != stop.stops.size()) {
			Intent i = new Intent();
			i.setClass(stop, SearchStationBusList.class);
			//  需要指定 什么车到哪去了
			Bundle bundle = new Bundle();
			bundle.putString("STATION", stop.stops.get(stop.selectedIndex).getStationName());
			i.putExtras(bundle);
			stop.startActivity(i);
		}
	}

};
