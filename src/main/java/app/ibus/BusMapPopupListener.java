/*
 * Lets the map screen react to Baidu map popup clicks; the handler ignores the index.
 */
package app.ibus;

import com.baidu.mapapi.map.PopupClickListener;

class BusMapPopupListener implements PopupClickListener {
	final Bus_Line_Map map;
    BusMapPopupListener(Bus_Line_Map map){
    	this.map=map;
    }
	@Override
	public void onClickedPopup(int index) {
		
	}
}
