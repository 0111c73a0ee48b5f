/*
 * Map screen for choosing a place: it layers CarView and DiscountView over the layout's map,
 * starts periodic location updates and sets up an MKSearch for reverse geocoding. Each touch on
 * MyMapView calls updateAddress, which records the map center in the static latE6/lonE6 and
 * requests that point's address. The bus, discount, stop and taxi buttons open their screens with
 * the recorded center as Lat/Lon extras and isGPS false. Lifecycle callbacks are passed on to the
 * map view.
 */
package app.locate;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import app.ibus.R;
import awz.map.MapApplication;
import app.taxi.Taxi_Main;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MKMapViewListener;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MyPlace extends Activity {

	public MapApplication application;
	/**
	 * This screen's own map; MyMapView reaches it through the screen's updateAddress.
	 */
	MyMapView mapView = null;
	
	private EmptyOverlay emptyOverlay = null;
	/**
	 * MKMapViewListener 用于处理地图事件回调
	 */
	public MKMapViewListener mapViewListener = null;
	MyLocationOverlay locationOverlay = null;

	public LocationNotifyListener notifyListener = null;
	public MyLocationListener locationListener = new MyLocationListener(this);
	LocationClient locationClient;

	LocationData locationData = null;

	MapController mapController = null;

	TextView addressView;
	private boolean isLocating = false;
	MKSearch search;
	/**
	 * Static, so the values outlive this activity instance; in this class only updateAddress
	 * writes them, so a button pressed before any touch sends an earlier screen's value, or 0 if
	 * never written.
	 */
	static int latE6;
	static int lonE6;
	
	Handler handler = new PlaceHandler(this);
	
	private void setupMapView() {
		mapView.setLongClickable(true);
	}
	
	/**
	 * 更新地址信息
	 */
	public void updateAddress(GeoPoint point) {
		 /**
		 * 获取地图中心点
		 */
		GeoPoint ptCenter = mapView.getMapCenter();
		// The center is stored in microdegrees (degrees × 1,000,000) for the button handlers
		// before the asynchronous lookup starts.
		lonE6 = ptCenter.getLongitudeE6();
		latE6 = ptCenter.getLatitudeE6();
		// 发起反地理编码请求(获取当前位置)
		search.reverseGeocode(ptCenter);
		// This placeholder stays until the reverse-geocode result arrives through the listener
		// given to search.init.
		addressView.setText("获取位置中...");
	}
	//返回
	public void btn_back(View view) {
		finish();
	}
	//公交
	public void btn_bus(View view) {
		// btn_bus and locate_ok send the same extras to Nearby_Bus, which reads Lat and Lon to
		// center its map and query nearby buses.
		Intent intent = new Intent();
		 intent.setClass(getApplicationContext(), Nearby_Bus.class);
		 Bundle bundle = new Bundle();
	     bundle.putInt("Lat",latE6);
	     bundle.putInt("Lon",lonE6);
	     bundle.putBoolean("isGPS", false);
	     intent.putExtras(bundle);
		 startActivity(intent);
	}
	//其他，未来，无限可能
	public void btn_qita(View view) {
		Toast.makeText(this, "未来，无限可能！", Toast.LENGTH_SHORT).show();
	}
	//优惠
	public void btn_youhui(View view) {
		Toast.makeText(this, "周边优惠，线路沿线优惠、目的地优惠，部分商家持公交卡购物免公交费！", Toast.LENGTH_SHORT).show();
		Intent intent = new Intent();
		 intent.setClass(getApplicationContext(), Nearby_YouHui.class);
		 Bundle bundle = new Bundle();
	     bundle.putInt("Lat",latE6);
	     bundle.putInt("Lon",lonE6);
	     bundle.putBoolean("isGPS", false);
	     intent.putExtras(bundle);
		 startActivity(intent);
	}
	//站点
	public void btn_zhandian(View view) {
		Intent intent = new Intent();
		 intent.setClass(getApplicationContext(), Nearby_Stop.class);
		 Bundle bundle = new Bundle();
	     bundle.putInt("Lat",latE6);
	     bundle.putInt("Lon",lonE6);
	     bundle.putBoolean("isGPS", false);
	     intent.putExtras(bundle);
		 startActivity(intent);
	}
	//现在地点附近公交
	public void locate_ok(View view) {
		Intent intent = new Intent();
		 intent.setClass(getApplicationContext(), Nearby_Bus.class);
		 Bundle bundle = new Bundle();
	     bundle.putInt("Lat",latE6);
	     bundle.putInt("Lon",lonE6);
	     bundle.putBoolean("isGPS", false);
	     intent.putExtras(bundle);
		 startActivity(intent);
	}
	//出租车
	public void locate_taxi(View view) {
		// Taxi_Main gets the same Lat, Lon and isGPS keys as the nearby screens.
		Intent intent = new Intent();
		 intent.setClass(getApplicationContext(), Taxi_Main.class);
		 Bundle bundle = new Bundle();
	     bundle.putInt("Lat",latE6);
	     bundle.putInt("Lon",lonE6);
	     bundle.putBoolean("isGPS", false);
	     intent.putExtras(bundle);
		 startActivity(intent);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set first, since the map view and address text are looked up from it.
		setContentView(R.layout.locate_main);
		// 用于显示地址信息
		addressView = (TextView) findViewById(R.id.showAddr);
		/*****************************组件***************************/
		CarView carLayer = new CarView(this);
		// CarView and DiscountView are added full-screen after the layout, so they sit on top of
		// the map.
		getWindow().addContentView(carLayer, new WindowManager.LayoutParams(
				WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT));
		DiscountView disLayer = new DiscountView(this);
		getWindow().addContentView(disLayer, new WindowManager.LayoutParams(
				WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT));
		
		mapView = (MyMapView) findViewById(R.id.bmapsView);
		mapController = mapView.getController();
		// Fixed starting center, latitude before longitude, both in microdegrees.
		GeoPoint pt = new GeoPoint(35422769, 119533325);
		mapController.setCenter(pt);
		setupMapView();
		// 获取全局Application
		application = MapApplication.getInstance();
		// search.init binds MKSearch to the global map manager and to PlaceSearchListener, which
		// receives the reverse-geocode results.
		locationClient = new LocationClient(this);
		// 注册定位监听
		locationClient.registerLocationListener(locationListener);
		//实例化MKSearch
		search = new MKSearch();
		//通过监听器初始化MKSearch对象
		search.init(application.mBMapManager, new PlaceSearchListener(this));
		
		// Options are set before start so the first request already uses them: GPS on, Baidu
		// bd09ll latitude/longitude, and a fix every 300000 ms, i.e. every five minutes.
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setScanSpan(300000);
		locationClient.setLocOption(option);

		// 更新位置
		locationClient.start();
		mapView.getController().setZoom(16);
		mapView.getController().enableClick(true);
		mapView.displayZoomControls(true);
		mapViewListener = new MapViewListener(this);
		mapView.regMapViewListener(MapApplication.getInstance().mBMapManager,
				mapViewListener);
		// The overlay draws from locationData, which starts empty; refresh redraws the map once
		// the overlay and compass are in place.
		locationOverlay = new MyLocationOverlay(mapView);
		locationData = new LocationData();

		locationOverlay.setData(locationData);
		mapView.getOverlays().add(locationOverlay);
		locationOverlay.enableCompass();
		mapView.refresh();

	}

	@Override
	protected void onDestroy() {
		/**
		 * 退出时，停止定位
		 */
		if (locationClient != null) {
			// Location updates stop before the map is destroyed; the null check covers a
			// locationClient that onCreate never reached.
			locationClient.stop();
		}
		/**
		 * 退出时，销毁Mapview
		 */
		mapView.destroy();
		super.onDestroy();
	}

	/**
	 * The map view is paused, resumed, saved and restored alongside the activity, as the map SDK
	 * expects.
	 */
	@Override
	protected void onPause() {
		/**
		 * 在此处理地图事件
		 */
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mapView.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume() {
		/**
		 * 在此处理地图事件
		 */
		mapView.onResume();
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

}
