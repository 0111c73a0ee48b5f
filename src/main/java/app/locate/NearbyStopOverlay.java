/*
 * Shows a popup with details of a tapped stop on the Baidu map. On an item tap it records the
 * selection on the shared Nearby_Stop. It then builds text from the matching stops entry: station,
 * wrapped list of lines, and estimated walking distance and time. It recenters the map on the stop
 * and renders popInfoView into the popup. A tap on empty map hides the popup.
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

public class NearbyStopOverlay extends ItemizedOverlay {
	final Nearby_Stop stop;
	Context context;

	public NearbyStopOverlay(Nearby_Stop nearby_Stop, Drawable drawable,
							 Context context, MapView mapView) {
		super(drawable, mapView );
		this.stop = nearby_Stop;
		this.context = context;
	}

	@Override
	public boolean onTap(int i) {
		OverlayItem item = getItem(i);//得到当前被点击的OverlayItem对象
		stop.selectedItem = item;
		stop.selectedIndex = i;

		// An index equal to stops.size() shows no popup. Otherwise the overlay index is used
		// directly as a stops index.
		if (i != stop.stops.size()) {
			/*构造TextView的信息文字*/
			stop.infoText.setText(""); // 先清空信息框内容

			if (null != stop.stops && stop.stops.size() > 0) {
				String fromSite = "站点:"+stop.stops.get(stop.selectedIndex).getStationName(); // 到达站点
				Log.e("onTap" + stop.selectedIndex, stop.stops.get(stop.selectedIndex).getStationName());
				fromSite = fromSite +"  相关线路:\n";
				// Line names arrive joined by "-" and are switched to "/" so the wrapping below
				// can count separators.
				String bus =  stop.stops.get(stop.selectedIndex).getBusLines().replace("-", "/" );
				Log.e( "bus",bus );
				// Only lists longer than 23 characters are wrapped. A newline goes after every
				// third "/", so "1/2/3/4" becomes "1/2/3/" then "4" on the next line.
				if(bus.length() > 23){   // 三条路线换一行
					Log.e( "bus.length>23",bus.length() + ""  );
					String wrapped = "";
					boolean nextLine =  false;
					int cnt = 0;
					for(int ii = 0; ii < bus.length();ii++){
						// A "/" in the last position is not counted, so no newline follows a
						// trailing separator.
						if(  ii+1 < bus.length() &&
								"/".equals(	bus.substring(ii,ii+1))){
							cnt = cnt +1;
							if(cnt % 3 ==0){
								nextLine = true;
							}else{
								nextLine = false;
							}
						}
						if(  !nextLine  ) {
							wrapped =wrapped + bus.substring(ii,ii+1) ;
						}else {
							wrapped =wrapped + bus.substring(ii,ii+1)  + "\n"  ;
							nextLine = false;
						}
					}
					fromSite = fromSite+wrapped;
				}else{
					fromSite = fromSite+bus;
				}
				// 1-距离
				String distanceInfo = "";
				// Stop coordinates are parsed from decimal degrees into E6 integers, with latitude
				// first. The stop point is always converted from WGS84 to Baidu coordinates.
				int nDotLongitude = (int) ( Double.parseDouble(stop.stops.get(stop.selectedIndex).getLongitude())  * 1e6);
				int nDotLatitude = (int) ( Double.parseDouble(stop.stops.get(stop.selectedIndex).getLatitude()) * 1e6);
				GeoPoint stopPoint =  CoordinateConvert.fromWgs84ToBaidu( new GeoPoint (nDotLatitude,nDotLongitude ));
				double myLatitude;
				double myLongitude;
				// A zero latitude or longitude means there is no fix, so fixed fallback E6
				// coordinates are used. The own point is converted only when gpsMode is set.
				if(stop.latitude!=0&&stop.longitude!=0){

					myLatitude = stop.latitude;
					myLongitude = stop.longitude;
				}else {
					// 未定位时使用默认位置
					myLatitude = 3.5422769E7;
					myLongitude = 1.19533325E8 ;
				}
				GeoPoint mypoint= new  GeoPoint ( (int)(myLatitude ) , (int)(myLongitude ));

				if(stop.gpsMode){
					mypoint = CoordinateConvert.fromWgs84ToBaidu(mypoint);

				}
				// Metres are the latitude gap in degrees times 111000 plus the longitude gap times
				// 90460, summed per axis.
				int stopDistance = (int) ( Math.abs( mypoint.getLatitudeE6() - stopPoint.getLatitudeE6()  ) * 111000d  / 1e6 +
						Math.abs( mypoint.getLongitudeE6() - stopPoint.getLongitudeE6() ) * 90460d  / 1e6
						);
				// Walking assumes 60 m per minute plus one, using the unrounded distance: 250 m
				// gives 5 minutes, and the shown distance then rounds up to 300.
				int stopTime = stopDistance / (60) + 1;
				if(stopDistance>100)
					stopDistance =stopDistance/100 *100 +100 ;
				if(stopDistance < 100){

					distanceInfo =fromSite + "\n距离约:"  + stopDistance  + "米,步行约"+stopTime+"分钟可达" ;

				}else {
					// From 10000 m the distance is shown in whole kilometres, so 10500 is shown as
					// 10.
					if(stopDistance>= 10000){// 先公里为单位
						int stopDistanceKM = stopDistance / 1000;
						distanceInfo = fromSite + "\n距离约:"  + stopDistanceKM  + "公里,步行约"+stopTime+"分钟可达" ;
					}
					else {
						distanceInfo = fromSite+"\n距离约:"  + stopDistance  + "米,步行约"+stopTime+"分钟可达" ;
					}
				}

				stop.infoText.setText(distanceInfo );
				stop.infoText.append("\n点击查看经过该站点的公交线路图"  );

				stop.infoText.invalidate();
				// 地图定位
				stop.mapView.getController().setCenter(stopPoint );
			}
			Bitmap []   markers  = new Bitmap[1] ; // Bitmap数组

			//get array of bitmap from layout
			markers[0] =  BMapUtil.getBitmapFromView(stop.popInfoView);
			// The popup is shown at the tapped item's point with an offset of 32.
			stop.popupOverlay .showPopup(markers, item.getPoint(),
					32);
		}
		return true;
	}

	@Override
	public boolean onTap(GeoPoint point, MapView mapView) {
		// Returning false lets the map still handle a tap on empty ground after the popup is
		// hidden and popButton removed.
		if (stop.popupOverlay  != null) {
			stop.popupOverlay .hidePop();
			mapView.removeView(stop.popButton);
		}
		return false;
	}



}
