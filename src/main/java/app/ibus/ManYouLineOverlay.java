/*
 * Marker overlay for Bus_Line_Map_ManYou. A marker tap stores the item as selectedItem, writes its
 * title into the popup text and shows the rendered popup at the item's point. A tap off the
 * markers hides the popup, removes its button and returns false, so the tap is not consumed here.
 */
package app.ibus;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import awz.map.BMapUtil;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;

public class ManYouLineOverlay extends ItemizedOverlay {
	final Bus_Line_Map_ManYou activity;

	public ManYouLineOverlay(
			Bus_Line_Map_ManYou mapActivity,
			Drawable marker, MapView mapView) {
		super(marker, mapView);
		this.activity = mapActivity;
	}

	public boolean onTap(int index) {
		OverlayItem item = getItem(index);
		this.activity.selectedItem = item;
		this.activity.popupText.setText(getItem(index).getTitle());
		Bitmap[] bitmaps = { BMapUtil.getBitmapFromView(this.activity.popupInfo) };
		this.activity.popupOverlay.showPopup(bitmaps,
				item.getPoint(), 32);
		return true;
	}

	public boolean onTap(GeoPoint point, MapView mapView) {
		if (this.activity.popupOverlay != null) {
			this.activity.popupOverlay.hidePop();
			mapView.removeView(this.activity.popupButton);
		}
		return false;
	}
}
