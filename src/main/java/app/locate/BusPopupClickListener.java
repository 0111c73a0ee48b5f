package app.locate;

import android.content.Intent;
import android.os.Bundle;

import app.ibus.BusLine;

import com.baidu.mapapi.map.PopupClickListener;

class BusPopupClickListener implements PopupClickListener{
	final Nearby_Bus bus;
	BusPopupClickListener(Nearby_Bus nearby_Bus){
		bus = nearby_Bus;
	}
		
		@Override
		public void onClickedPopup(int index) {
			// An index equal to the list size is an extra item past the list, so nothing opens.
			if (bus.selectedIndex != bus.busList.size()) {
				Intent intent = new Intent();
				intent.setClass(bus, BusLine.class);
				Bundle bundle = new Bundle();
				// The line name is taken from the time field and the line id from the phone field.
				bundle.putString("LINE", bus.busList.get(bus.selectedIndex).getTime());
				bundle.putString("LINEID", bus.busList.get(bus.selectedIndex).getPhone());
				bundle.putString("GOBACK", bus.busList.get(bus.selectedIndex).getLocationX());
				intent.putExtras(bundle);
				bus.startActivity(intent); // 直接启动Activity
			}
		}

	}
