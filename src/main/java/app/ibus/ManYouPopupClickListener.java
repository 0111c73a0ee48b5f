/*
 * Popup click callback whose onClickedPopup has an empty body, so a tap on any popup index does
 * nothing.
 */
package app.ibus;

import com.baidu.mapapi.map.PopupClickListener;

//泡泡点击响应回调
class  ManYouPopupClickListener implements PopupClickListener{
	final  Bus_Line_Map_ManYou activity;

	ManYouPopupClickListener(Bus_Line_Map_ManYou mapActivity) {
		this.activity = mapActivity;
	}
 
    @Override
    public void onClickedPopup(int index) {
    }
 }
