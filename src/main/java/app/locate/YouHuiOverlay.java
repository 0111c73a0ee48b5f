/*
 * Overlay of offer markers for the Nearby_YouHui screen. A marker tap records the selection and
 * builds popup text from the matching youHuiList entry: its title, its description wrapped at 19
 * characters and a rounded distance from the current position. It then centres the map on the
 * offer and shows the popup as a bitmap. A tap on the bare map hides the popup and removes its
 * button.
 */
package app.locate;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;

import awz.map.BMapUtil;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.utils.CoordinateConvert;
import com.baidu.platform.comapi.basestruct.GeoPoint;

public class YouHuiOverlay extends ItemizedOverlay {
	Context context = null;
	final Nearby_YouHui youhui;
	public YouHuiOverlay(Nearby_YouHui nearby_YouHui,Drawable marker,Context ctx,MapView view) {
		super(marker,view);
		youhui = nearby_YouHui;
		context = ctx;
	}
	
	@Override	
	public boolean onTap(int index) {
		// The tapped index is stored as selectedIndex and reused below to index youHuiList, so
		// overlay items must be added in the same order as youHuiList.
		OverlayItem item = getItem(index);
		// The selection is stored even for an index with no list entry.
		youhui.selectedItem = item;
		youhui.selectedIndex = index;
		double dis = 0;
		// An index equal to youHuiList.size() has no entry, so no popup is shown, but the tap is
		// still consumed.
		if(index!=youhui.youHuiList.size()){
			youhui.popupInfoView.setText("");
			if(youhui.youHuiList!=null&&youhui.youHuiList.size()>0){
				String info = "" + youhui.youHuiList.get(youhui.selectedIndex).getTitle();
				Log.e("onTap"+youhui.selectedIndex, youhui.youHuiList.get(youhui.selectedIndex).getTitle());
				info+="\n详细信息:\n";
				String description = youhui.youHuiList.get(youhui.selectedIndex).getDescription();
				Log.e("bus",description);
				
				// Descriptions longer than 19 characters are split into 19-character lines; a
				// 45-character description becomes lines of 19, 19 and 7.
				if(description.length()>19){
					Log.e("bus.length>19", description.length()+"");
					String tmp = "";
					// 每19个字符换一行
					int length = 19;
					// Each pass appends the slice that starts at i*19. With 45 characters, i=0 and
					// i=1 add full slices; at i=2 the end of 57 passes 45, so the remainder is
					// added and the loop stops.
					for(int i=0;i<description.length();i++){
						int end = i*length+19;
						if(end>description.length()){
							tmp+=description.substring(i*19, description.length());
							break;
						}else{
							tmp+=description.substring(i*19, i*19+19);
							tmp+="\n";
						}
					}
					// A description whose length is an exact multiple of 19 leaves a trailing
					// newline, which is dropped here.
					if(tmp.endsWith("\n")){
						tmp = tmp.substring(0,tmp.length()-1);
					}
					info += tmp;
				}else info += description;
				// Offer coordinates are parsed as WGS84 degrees and scaled to microdegrees before
				// conversion; non-numeric text throws NumberFormatException.
				int googLongitude = (int)(Double.parseDouble(youhui.youHuiList.get(youhui.selectedIndex).getLongitude())*1E6);
				int googLatitude = (int)(Double.parseDouble(youhui.youHuiList.get(youhui.selectedIndex).getLatitude())*1E6);
				
				GeoPoint youHuiPoint = CoordinateConvert.fromWgs84ToBaidu(new GeoPoint(googLatitude,googLongitude));
				// If either stored coordinate is 0, a fixed fallback point is used. Stored values
				// go into GeoPoint unchanged, with latitude first.
				GeoPoint curPoint = new GeoPoint(Double.valueOf(youhui.longitude!=0&&youhui.latitude!=0?youhui.latitude:35422769).intValue(),Double.valueOf(youhui.longitude!=0&&youhui.latitude!=0?youhui.longitude:119533325).intValue());
				// With isGps set, the current point is also converted from WGS84, so both points
				// are compared in Baidu coordinates.
				if(youhui.isGps){
					curPoint = CoordinateConvert.fromWgs84ToBaidu(curPoint);
				}
				int cmlat = Math.abs( curPoint.getLatitudeE6() -  youHuiPoint.getLatitudeE6());//纬度
				int cmlon = Math.abs( curPoint.getLongitudeE6() - youHuiPoint.getLongitudeE6());//经度
				// This is a flat approximation that takes 111000 metres per degree of latitude and
				// 90460 per degree of longitude. Differences of 1000 and 2000 microdegrees give
				// 111 + 180.92, truncated to 291.
				dis = (int)(cmlat * 111000.0/1000000 + cmlon * 90460.0/1000000);
				int hundreds = Double.valueOf(dis/100).intValue()+1;
				// Values above 100 go to the next hundred: 291 becomes 300 and an exact 300
				// becomes 400, while 100 itself stays.
				if(dis > 100){
					dis = Double.valueOf(dis / 100).intValue() * 100 + 100; 
				}
				// Below 10000 the distance is shown in metres; from 10000 it is shown in whole
				// kilometres after integer division, so 12400 shows 12.
				if(dis<100){
					youhui.popupInfoView.setText(info+"\n距离约:"+(int)dis+"米");
				}else 
					if(dis>=10000){
					youhui.popupInfoView.setText(info+"\n距离约:"+(int)dis/1000+"公里");
				}else{
					youhui.popupInfoView.setText(info+"\n距离约:"+(int)dis+"米");
				}
				youhui.popupInfoView.append("\n点击查看详细信息");
				youhui.popupInfoView.invalidate();
				youhui.mapView.getController().setCenter(youHuiPoint);
			}
			// The popup is a snapshot of popupInfoContainer, so its text must be set before this
			// step.
			Bitmap[] bitMap = { BMapUtil.getBitmapFromView(youhui.popupInfoContainer) };
			youhui.popupOverlay.showPopup(bitMap, item.getPoint(), 32);
		}
		return true;
	}

	@Override
	public boolean onTap(GeoPoint point, MapView mapView) {
		// Any tap on the map off the markers hides the popup; returning false leaves the tap
		// unhandled by this overlay.
		if (youhui.popupOverlay != null) {
			youhui.popupOverlay.hidePop();
			mapView.removeView(youhui.popupButton);
		}
		
		
		return false;
		
	}
	
}
