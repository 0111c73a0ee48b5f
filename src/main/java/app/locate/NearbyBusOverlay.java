/*
 * Shows a popup with details of a tapped bus on the Baidu map. On an item tap it records the
 * selection on the shared Nearby_Bus. It then builds text from the matching busList entry: line,
 * plate, stop, estimated distance and time from the user's position, relative position and a hint
 * line. It recenters the map on the bus and renders the info layout into the popup. A tap on empty
 * map hides the popup again.
 */
package app.locate;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;

import app.ibus.ServerConfig;
import awz.map.BMapUtil;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.utils.CoordinateConvert;
import com.baidu.platform.comapi.basestruct.GeoPoint;

public class NearbyBusOverlay extends ItemizedOverlay {
	final Nearby_Bus bus;
	Context context;

	public NearbyBusOverlay(Nearby_Bus nearby_Bus, Drawable drawable,
			Context context, MapView mapView) {
		super(drawable, mapView);
		this.bus = nearby_Bus;
		this.context = context;
	}


	@Override
	public boolean onTap(int i) {
		OverlayItem item = getItem(i);//得到当前被点击的OverlayItem对象
		// The overlay item index is used directly as a busList index for every lookup below.
		bus.selectedItem = item;
		bus.selectedIndex = i;

		// An index equal to busList.size() shows no popup. Every other index builds and shows it.
		if (i != bus.busList.size()) {
			/*构造TextView的信息文字*/
			bus.infoText.setText(""); // 先清空信息框内容

			if (null != bus.busList && bus.busList.size() > 0) {
				String lineName = bus.busList.get(bus.selectedIndex).getLineName(); // 线路名称
				Log.e("onTap" + bus.selectedIndex, bus.busList.get(bus.selectedIndex).getPlateNo());
				String infos = lineName + " 车牌号:" +
						bus.busList.get(bus.selectedIndex).getPlateNo();
				String fullInfo = "";
				// The station name can hold the literal text "null", which is treated as no current
				// stop.
				if(!"null".equals(bus.busList.get(bus.selectedIndex).getStationName())){
					fullInfo = infos + "\n当前站点:" +
							bus.busList.get(bus.selectedIndex).getStationName() + " "+ bus.busList.get(bus.selectedIndex).busDescription ;
				}else {
					fullInfo = infos + " "+ bus.busList.get(bus.selectedIndex).busDescription ;
				}
				infos = fullInfo;

				/*解析获取车辆位置*/
				int nDotLongitude = (int) ( Double.parseDouble(bus.busList.get(bus.selectedIndex).getLongitude())  * 1e6);
				// Coordinates arrive as decimal degrees in text and become E6 integers; GeoPoint
				// takes latitude first.
				int nDotLatitude = (int) ( Double.parseDouble(bus.busList.get(bus.selectedIndex).getLatitude())  * 1e6);
				GeoPoint busP =  CoordinateConvert.fromWgs84ToBaidu( new GeoPoint (nDotLatitude,nDotLongitude ));
				double myLatitude;
				double myLongitude;
				// A zero value on either axis means there is no fix, so fixed fallback E6
				// coordinates are used instead.
				if(bus.latE6!=0&&bus.lonE6!=0){
					myLatitude = bus.latE6;
					myLongitude = bus.lonE6;
				}else {
					// 未定位时使用默认位置
					myLatitude = 3.5422769E7;
					myLongitude = 1.19533325E8 ;
				}
				GeoPoint mypoint= new  GeoPoint ( (int)(myLatitude ) , (int)(myLongitude ));
				// The bus point is always converted from WGS84 to Baidu coordinates. The own
				// position is converted only when useGps is set.
				if(bus.useGps){
					mypoint =  CoordinateConvert.fromWgs84ToBaidu(mypoint);
				}
				/* 计算距离 */
				int busDistance = (int) ( Math.abs( mypoint.getLatitudeE6() - busP.getLatitudeE6()  ) * 111000d  / 1e6 +
						Math.abs( mypoint.getLongitudeE6() - busP.getLongitudeE6() ) * 90460d  / 1e6
						);
				// Minutes assume 500 m per minute plus one and use the unrounded distance, so 312
				// m gives 1. Distances over 100 are then rounded to the next hundred above the
				// truncated hundreds, so 312 becomes 400 and exactly 300 also becomes 400.
				int busTime = busDistance / (500) + 1;
				if(busDistance>100)
					busDistance =busDistance/100 *100 +100 ;
				// Below 100 m the text says to board now. From 10000 m whole kilometres are shown,
				// so 12400 becomes 12.
				if(busDistance < 100){
					bus.infoText.setText(
							infos + "\n距离约:"  + busDistance  + "米,请立即登车 " +
									"\n获取最新位置时间:" + bus.busList.get(bus.selectedIndex).getLastTime() );
				}else {
					if(busDistance>= 10000){
						int busDistanceKM = busDistance / 1000;
						bus.infoText.setText(
								infos + "\n距离约:"  + busDistanceKM  + "公里,约"+busTime+"分钟可达 " +
										"\n获取最新位置时间:" + bus.busList.get(bus.selectedIndex).getLastTime()
								);
					}
					else {
						bus.infoText.setText(
								infos + "\n距离约:"  + busDistance  + "米,约"+busTime+"分钟可达 " +
										"\n获取最新位置时间:" + bus.busList.get(bus.selectedIndex).getLastTime()
								);
					}
				}
				// describeBus receives both converted points plus the bus heading and speed, and
				// its text goes on a new line.
				String describe = bus.describeBus(mypoint,busP ,bus.busList.get(bus.selectedIndex).getHeading()
						,bus.busList.get(bus.selectedIndex).getSpeed());  // 检测车辆与我们的相对位置关系
				bus.infoText.append("\n" + describe);
				// The closing hint line depends on ServerConfig.lineIdParam, with a different
				// notice when it equals "0633".
				if("0633".equals(ServerConfig.lineIdParam)){
					bus.infoText.append("\n测试账号无法看到实时公交线路图,\n请免费注册为正式用户查看");
				}else{
					bus.infoText.append("\n点击查看实时公交线路图");
				}

				bus.infoText.invalidate();

				// 地图定位
				bus.mapView.getController().setCenter(busP );
			}
			// The info layout is rendered to a bitmap and shown at the tapped item's point with an
			// offset of 32.
			Bitmap []   markers  = new Bitmap[1] ; // Bitmap数组

			// View转成Bitmap
			markers[0] = BMapUtil.getBitmapFromView(bus.infoLayout);

			bus.popupOverlay.showPopup(markers, item.getPoint(),
					32);
		}
		// Returns true so the item tap counts as handled.
		return true;
	}


	@Override
	public boolean onTap(GeoPoint point, MapView mapView) {
		// Returning false lets the map still process a tap on empty ground after the popup is
		// hidden and popButton removed.
		if (bus.popupOverlay != null) {
			bus.popupOverlay.hidePop();
			mapView.removeView(bus.popButton);
		}
		return false;
	}


}
