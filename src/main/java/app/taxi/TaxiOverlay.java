/*
 * Map overlay of car markers. A tap on a marker records it as selectedItem and mapMode, fills
 * infoText with plate, distance, travel time, state, status and phone, centers the map on the car
 * and shows the info view as a popup that PopupCallListener handles. A tap elsewhere hides that
 * popup.
 */
package app.taxi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import awz.map.BMapUtil;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.utils.CoordinateConvert;
import com.baidu.platform.comapi.basestruct.GeoPoint;

public class TaxiOverlay extends ItemizedOverlay {
	final Taxi_Main activity;
	Context context;
	public TaxiOverlay(Taxi_Main activity,  Drawable defaultMarker, Context context, MapView mapView) {
		super(defaultMarker, mapView);		
		this.activity = activity;
		this.context = context;
	}
	@Override
	public boolean onTap(int index) {
		OverlayItem item = getItem(index);
		activity.selectedItem = item;
		activity.mapMode = index;
		// An index equal to carList.size() is not a car, so no text or popup appears, though
		// selectedItem and mapMode are still set.
		if (index != activity.carList.size()) {								
			if (activity.carList != null && activity.carList.size() > 0) {
				String state = "";

			                state = activity.carList.get(activity.mapMode).getState();
			    
			                // State "0" reads as empty; any other value reads as carrying
			                // passengers.
			                if(state.equals("0"))
			                    state = "空车";
			                else if(state.equals("1"))
			                    state = "载客";
			                else
			                    state = "载客";
			                
				// Car positions are integer strings used directly as GeoPoint E6 values, then
				// converted from WGS84 to Baidu coordinates; a non-integer string throws
				// NumberFormatException.
				int lat = Integer.parseInt(activity.carList.get(activity.mapMode).getLat());
				int lon = Integer.parseInt(activity.carList.get(activity.mapMode).getLon());

				GeoPoint wgsPoint = new GeoPoint(lat,lon);
				GeoPoint point = CoordinateConvert.fromWgs84ToBaidu(wgsPoint);
				double currentLat;
				double currentLon;
				
				// without a full position fix, fall back to a fixed default position
				if(activity.lat == 0 || activity.lon == 0)
				{
				    currentLat = 3.5422769E7;
				    currentLon = 1.19533325E8;
				}
				else
				{
				    currentLat = activity.lat;
				    currentLon = activity.lon;
				}
				            
				GeoPoint myPoint = new GeoPoint((int)currentLat, (int)currentLon);
				            
				// Only the user's point depends on isGps; the car point is always converted.
				if(activity.isGps)
				{
				    myPoint = CoordinateConvert.fromWgs84ToBaidu(myPoint);
				}
				
				// rough distance in metres from the microdegree differences
				int distant = (int) (Math.abs(myPoint.getLatitudeE6() - point.getLatitudeE6()) * 111000.0 / 1000000  + Math.abs(myPoint.getLongitudeE6() - point.getLongitudeE6()) * 90460.0 / 1000000);			
				
				// Travel time in minutes is the unrounded distance over 500, plus one: 1234 m
				// gives 1234/500+1 = 3.
				int duration = distant / 500 + 1;
				// Above 100 m the distance rises to the next hundred even when it is already a
				// multiple: 1234 becomes 1300, and 1200 also becomes 1300.
				if(distant > 100)
				    distant = distant / 100 * 100 + 100; // 这里取整数，因为距离是一个大约的值
			
				// Exactly 100 m is not rounded and falls in the metre branch; below 100 m the text
				// suggests waving the car down instead of giving a travel time.
				if(distant < 100) {
					activity.infoText.setText("车号:" + activity.carList.get(activity.mapMode).getCarNo() +",距离约:" + distant + "米,建议直接挥手召车 \n该车目前为" + state + "状态\n获取最新位置时间:" + activity.carList.get(activity.mapMode).getLastTime());
				} else if(distant >= 10000){ //远于10km是，距离用km表示
					int dis = distant / 1000;
					activity.infoText.setText("车号:" + activity.carList.get(activity.mapMode).getCarNo() +",距离约:" + dis + "公里,约" + duration + "分钟可达 \n该车目前为" + state + "状态\n获取最新位置时间:" + activity.carList.get(activity.mapMode).getLastTime());
				} else {
					activity.infoText.setText("车号:" + activity.carList.get(activity.mapMode).getCarNo() +",距离约:" + distant + "米,约" + duration + "分钟可达 \n该车目前为" + state + "状态\n获取最新位置时间:" + activity.carList.get(activity.mapMode).getLastTime());
				}
				
				String status = activity.describeCarStatus(myPoint, point, activity.carList.get(activity.mapMode).getDirect(), activity.carList.get(activity.mapMode).getSpeed());				
				activity.infoText.append("\n" + status);
				
				if ("0633".equals(ServerConfig.phoneCode)){
				  activity.infoText.append("\n测试账号无法看到司机号码,请免费注册为正式用户");
				} else {
				  activity.infoText.append("\n电话:" + activity.carList.get(activity.mapMode).getTel() + " 点击此处可与司机通话");
				}
				
				// Centering uses the converted car point, while the popup is anchored at the
				// tapped item's own point.
				activity.mapView.getController().setCenter(point);
			}
		
			Bitmap[] bm = new Bitmap[1];
			bm[0] = BMapUtil.getBitmapFromView(activity.popInfo);
			
			activity.popupOverlay.showPopup(bm, item.getPoint(), 32);		
		}		
		return true;
	}
	
	@Override
	public boolean onTap(GeoPoint pt, MapView mapView){
		// A tap elsewhere on the map hides the car popup and removes popButton from mapView;
		// before popupOverlay exists, it does nothing.
		if (activity.popupOverlay != null){
			activity.popupOverlay.hidePop();
			mapView.removeView(activity.popButton);				
		}			
		return false;
	}
	
}
