/*
 * Opens the BusLine screen for the selected bus, passing its line name, line id and direction as
 * the LINE, LINEID and GOBACK extras.
 */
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
			// The tapped index argument is not read; the screen's selectedIndex picks the entry,
			// and a value equal to busList.size() has no entry, so nothing opens.
			if (bus.selectedIndex != bus.busList.size()) {
				Intent intent = new Intent();
				intent.setClass(bus, BusLine.class);
				Bundle bundle = new Bundle();
				bundle.putString("LINE", bus.busList.get(bus.selectedIndex).getLineName());
				bundle.putString("LINEID", bus.busList.get(bus.selectedIndex).getLineId());
				bundle.putString("GOBACK", bus.busList.get(bus.selectedIndex).getLineDirection());
				intent.putExtras(bundle);
				bus.startActivity(intent); // 直接启动Activity
			}
		}

	}
