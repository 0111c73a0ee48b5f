/*
 * Screen that finds and maps buses near a point. onCreate takes the point from the Lat/Lon extras,
 * or a fixed default, centers the map and calls startLoading, which shows a spinner and starts
 * BusQueryThread. fetchNearbyBuses builds a signed GetNearBus.asp request from the point, the time
 * and the stored user id, and leaves the parsed records in busList. showBusOverlays needs busList
 * filled: it draws one marker per bus plus one for the search point and prepares the popup, while
 * describeBus turns a bus's bearing, speed and position into display text.
 */
package app.locate;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.ibus.R;
import app.ibus.ServerConfig;
import awz.map.MapApplication;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.MKMapViewListener;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.mapapi.utils.CoordinateConvert;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Nearby_Bus extends Activity {
	public TextView titleView;
	public EditText searchBox;
	public ProgressDialog progressDialog = null;
	MapView mapView = null;
	private String tag = "Taxi_Main";
	int lonE6; // 经度
	int latE6; // 纬度
	int selectedIndex; // index of the tapped marker
	List<YouHuiInfo> busList = null; // 公交车列表
	boolean loaded = false; // 是否加载
	Button nearbyButton = null;
	Button moreButton = null;
	Button backButton = null;
	LinearLayout bottomBar = null;
	private Button satelliteButton = null;
	private Button zoomInButton = null;
	private Button zoomOutButton = null;
	String keyword = ""; // 请求关键字
	String city = "";
	Button listButton = null;
	Button routeButton = null;
	boolean useGps;
	public MKMapViewListener mapViewListener = null;
	private NearbyBusOverlay busOverlay = null;
	PopupOverlay popupOverlay = null;
	/**
	 * Copy of busOverlay's items in marker order: buses at their busList index, the search point
	 * last.
	 */
	public ArrayList overlayItems = null;
	public ArrayList stationItems = null;
	TextView infoText = null;
	private View popView = null;
	View infoLayout = null;
	private View leftLayout = null;
	private View rightLayout = null;
	Button popButton = null;
	private MapView.LayoutParams layoutParams = null;
	OverlayItem selectedItem = null;
	private boolean isRealtime;
	private MapController mapController = null;
	Button retryButton = null;
	Button refreshButton = null; // 刷新按钮
	public Handler handler = new BusQueryHandler(this);
	Handler overlayHandler = new BusMessageHandler(this);

	/**
	 * Lowercase hex MD5 of the string's bytes in the platform default charset; each byte becomes
	 * two digits, e.g. 0x0a gives "0a" and 0xff gives "ff", so the result has 32 characters, or is
	 * "" when MD5 is unavailable.
	 */
	public static String md5Hex(String src) {    //MD5加密
		MessageDigest md5 = null;
		try {
			md5 = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return "";
		}
		byte[] bt = md5.digest(src.getBytes());
		StringBuffer hexValue = new StringBuffer();
		for (int i = 0; i < bt.length; i++) {
			// 将byte字节转化为正数
			int val = bt[i] & 0xff;
			// The & 0xff turns a negative byte such as -1 into 255 first; values below 16 need the
			// leading zero because toHexString drops it.
			if (val < 16) {
				hexValue.append("0");
			}
			hexValue.append(Integer.toHexString(val));
		}
		return hexValue.toString();
	}
	
	/**
	 * Reads the whole response as UTF-8, joins lines without separators and parses one JSON
	 * object; a missing ResultBack, BusCount or any record field throws JSONException and no list
	 * is returned, while an empty BusCount array gives an empty list.
	 */
	public static ArrayList fetchBusList(String url) throws IOException, JSONException {  //通过URL获取附近公交车信息
		ArrayList busList = new ArrayList();
		YouHuiInfo busInfo;
		HttpURLConnection conn;
		conn = (HttpURLConnection) new URL(url).openConnection();
		conn.connect();
		InputStream is = conn.getInputStream();
		// 读取服务器返回的文件内容,并转换为字符串
		InputStreamReader isr = new InputStreamReader(is, "UTF-8");
		BufferedReader br = new BufferedReader(isr);
		StringBuffer sb = new StringBuffer();
		String line = null;
		while ((line = br.readLine()) != null) {
			sb.append(line);
		}
		isr.close();
		conn.disconnect();
		Log.i("869-URLReadJson Stop", "getJson......");
		String jsonStr = sb.toString();
		JSONObject jobj = new JSONObject(jsonStr);
		// 校验返回结果字段，缺少时抛出JSONException
		jobj.getString("ResultBack");
		JSONArray jobjBusCount = jobj.getJSONArray("BusCount");   
			int len = jobjBusCount.length();
			for (int i = 0; i < len; i++) {
				busInfo = new YouHuiInfo();
				JSONObject jrec = jobjBusCount.getJSONObject(i);
				// Lat_x carries the longitude and Lon_y the latitude, whatever the tag names say.
				busInfo.setResult(jrec.getString("Result"));
				busInfo.setPlateNo(jrec.getString("BusNo"));
				busInfo.setStationId(jrec.getString("StationID"));
				busInfo.setStationName(jrec.getString("StationName"));
				busInfo.setActTime(jrec.getString("ActTime"));
				busInfo.setBusId(jrec.getString("BusID"));
				busInfo.setLineId(jrec.getString("LineID"));
				busInfo.setLineName(jrec.getString("LineName"));
				busInfo.setHeading(jrec.getString("Direct"));
				busInfo.setLastTime(jrec.getString("LastTime"));
				busInfo.setLongitude(jrec.getString("Lat_x"));
				busInfo.setLatitude(jrec.getString("Lon_y"));
				busInfo.setLineDirection(jrec.getString("Line_Direct"));
				busInfo.setSpeed(jrec.getString("Speed"));
				busInfo.setBusDescription(jrec.getString("BusDes"));
				Log.e("452-StationName="+jrec.getString("StationName"),"LineName="+jrec.getString("LineName"));
				busList.add(busInfo);
			}
			return busList;
	}

	// 列表按钮
	public void Liebiao(View view) {
		Intent intent = new Intent();
		 intent.setClass(Nearby_Bus.this, Nearby_BusList.class);
		 Bundle bundle = new Bundle();
	     bundle.putInt("Lat",latE6);
	     bundle.putInt("Lon",lonE6);
	     bundle.putBoolean("isGPS", false);
	    intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * With speed above zero the text names the heading sector and speed, then whether the heading
	 * points from ptEnd back toward ptStart; otherwise it reports the bus as stationary. bearing
	 * and speed must parse as numbers or NumberFormatException is thrown.
	 */
	public String describeBus(GeoPoint ptStart, GeoPoint ptEnd, String bearing,
			String speed) {   //计算车于我方向
		String description = "";
		if (Double.parseDouble(speed) > 0) { // 速度大于零时显示公交车方向
			double dBearing = Double.parseDouble(bearing);
			description = "行驶方向:";
			// Eight sectors, 30° wide for the cardinal points and 60° for the diagonals: 80 lies
			// in 75–105 and gives 东, while exactly 75 still gives 东北; a bearing outside 0–360
			// matches none and leaves the heading blank.
			if ((dBearing >= 0 && dBearing <= 15)
					|| (dBearing > 345 && dBearing <= 360)) {
				description = description + "北";
			} else {
				if (dBearing > 15 && dBearing <= 75) {
					description = description + "东北";
				} else {
					if (dBearing > 75 && dBearing < 105) {
						description = description + "东";
					} else {
						if (dBearing >= 105 && dBearing <= 165) {
							description = description + "东南";
						} else {
							if (dBearing > 165 && dBearing < 195) {
								description = description + "南";
							} else {
								if (dBearing >= 195 && dBearing <= 255) {
									description = description + "西南";
								} else {
									if (dBearing > 255 && dBearing < 285) {
										description = description + "西";
									} else {
										if (dBearing >= 285 && dBearing <= 345) {
											description = description + "西北";
										}
									}
								}
							}
						}
					}
				}
			}

			description = description + ",速度:" + speed + "公里/小时";

			// 判断车辆是靠近还是远离
			int deltaX = ptEnd.getLongitudeE6() - ptStart.getLongitudeE6();
			// deltaX and deltaY place ptEnd in a quadrant around ptStart, and each quadrant
			// accepts a 106° bearing window centred on the direction back to ptStart: ptEnd
			// north-east of ptStart counts as approaching for bearings 172–278, centred on 225,
			// south-west.
			int deltaY = ptEnd.getLatitudeE6() - ptStart.getLatitudeE6();
			boolean bSteer = false;

			if (deltaX >= 0 && deltaY > 0) { // 第一象限
				if (dBearing >= 172 && dBearing <= 278) {
					bSteer = true;
				}
			} else {
				if (deltaX < 0 && deltaY >= 0) { // 第二象限
					if (dBearing >= 82 && dBearing <= 188) {
						bSteer = true;
					}
				} else {
					if (deltaX < 0 && deltaY < 0) { // 第三象限
						if ((dBearing >= 0 && dBearing <= 98)
								|| (dBearing >= 352 && dBearing <= 360)) {
							bSteer = true;
						}
					} else {
						if (deltaX > 0 && deltaY <= 0) { // 第四象限
							if ((dBearing >= 262 && dBearing <= 360)
									|| (dBearing >= 0 && dBearing <= 8)) {
								bSteer = true;
							}
						}
					}
				}
			}

			// Equal points, or ptEnd due south of ptStart (deltaX 0, deltaY negative), fit no
			// quadrant and are reported as moving away.
			if (bSteer) {
				description = description + ",正靠近您";
			} else {
				description = description + ",正远离您";
			}
		} else {
			description = "该车目前静止";
		}
		return description;
	}
	
	/**
	 * Runs a blocking HTTP request, so it belongs off the UI thread; on any failure the exception
	 * is only logged and busList keeps its previous value, which is null before the first success.
	 */
	public void fetchNearbyBuses() {   //通过经度纬度获取附近公交车信息
		
				SharedPreferences conf = getSharedPreferences("awzbus", Activity.MODE_PRIVATE);
				String mUser = conf.getString("mUser", "");
				int st = isRealtime ? 0 : 1;
				String url;
				String sig;
				// The useGps branch sends the point as degrees with isGPS=1; onCreate sets useGps
				// false, so the converted branch is the one it sets up.
				if (useGps) {
					double Lat = latE6 / 1e6;
					double Lon = lonE6 / 1e6;
					long t = System.currentTimeMillis();
					// The signature is MD5 over Lat, Lon and t concatenated as Java prints them,
					// e.g. 35.5, 119.5 and t give "35.5119.5" followed by t's digits; the same t
					// travels in the URL.
					sig = "&v=2&sig="
							+ md5Hex(new StringBuilder()
									.append(Lat)
									.append(Lon)
									.append(t)
									.toString());
					url = ServerConfig.baseUrl + "GetNearBus.asp?isGPS=" + 1 + "&st="
							+ st + "&Lat=" + Lat + "&Lon=" + Lon + "&t=" + t
							+ "&uid=" + mUser + sig;
				} else {
					/*********** 世界坐标---转百度坐标 ***********/
					GeoPoint initPoint = new GeoPoint(latE6, lonE6);
					GeoPoint point = CoordinateConvert.fromWgs84ToBaidu(initPoint);            // 该点为百度地图中的点
					int baiduLatitudeE6 = point.getLatitudeE6();
					int baiduLongitudeE6 = point.getLongitudeE6();
					// The WGS84-to-Baidu shift is subtracted instead of added: if latE6 35000000
					// converts to 35003000, the value sent is 2×35000000−35003000 = 34997000.
					int fakeLatitudeE6 = latE6 * 2 - baiduLatitudeE6;
					int fakeLongitudeE6 = lonE6 * 2 - baiduLongitudeE6;
					double Lat = fakeLatitudeE6 / 1e6;
					double Lon = fakeLongitudeE6 / 1e6;

					long t = System.currentTimeMillis();
					sig = "&v=2&sig="
							+ md5Hex(new StringBuilder()
									.append(Lat)
									.append(Lon)
									.append(t)
									.toString());
					url = ServerConfig.baseUrl + "GetNearBus.asp?isGPS=" + 2 + "&st="
							+ st + "&Lat=" + Lat + "&Lon=" + Lon + "&t=" + t
							+ "&uid=" + mUser + sig;
				}

				try {
					Log.e("url", url);
					busList = fetchBusList(url);
					Log.e("bus.size",busList.size()+"");
				} catch (Exception e) {
					e.printStackTrace();
				}
	}
	

	
	/**
	 * Reading 地图, a tap relabels it 卫星, stores SATELLITE true and calls setSatellite(false);
	 * reading 卫星, it relabels 地图, stores false and calls setSatellite(true); any other label
	 * behaves like the second case but keeps its text.
	 */
	public void toggleSatellite() { // 切换地图模式
		String buttonText = satelliteButton.getText().toString();
		boolean isSatellite = false;
		if ("地图".equals(buttonText)) {
			satelliteButton.setText("卫星");
			isSatellite = true;
		} else {
			if ("卫星".equals(buttonText)) {
				satelliteButton.setText("地图");
				isSatellite = false;
			}
		}

		SharedPreferences conf = getSharedPreferences("awzbus",
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = conf.edit();
		editor.putBoolean("SATELLITE", isSatellite);
		editor.commit();

		mapView.setSatellite(!isSatellite);

	}
	public void btn_back(View view) {  //返回按钮
			finish();	
	}
	public void btn_more(View view) {  //更多按钮
	}

	/**
	 * The popup is hidden before clearing; clearing removes every overlay on the map, not only the
	 * bus markers.
	 */
	public void clearOverlays() { // 清除所有Overlay
		if (popupOverlay != null) {
			popupOverlay.hidePop();
		}
		mapView.getOverlays().clear();
		mapView.refresh();
	}

	/**
	 * Builds a fresh NearbyBusOverlay on each call and replaces all map overlays with it; with an
	 * empty busList no marker is added, not even the search point, but the empty overlay is still
	 * shown and the map recentred.
	 */
	public void showBusOverlays() {  //显示公交车图标
		busOverlay = new NearbyBusOverlay(Nearby_Bus.this, getResources()
				.getDrawable(R.drawable.bus), this, mapView);
		busOverlay.removeAll();
		mapView.getOverlays().clear();
		
		OverlayItem[] items = null;
		int len = busList.size();
		if (len >= 1) {
			// One slot more than the bus count: buses fill 0..len−1 and the search point takes
			// index len.
			items = new OverlayItem[len + 1];
			for (int i = 0; i < busList.size(); i++) {
				/**
				 * 转百度坐标
				 */
				GeoPoint ptOrg = new GeoPoint((int) (Double.parseDouble(busList
						.get(i).getLatitude()) * 1e6),
						(int) (Double.parseDouble(busList.get(i).getLongitude()) * 1e6));
				// Degree strings become microdegrees by truncation, e.g. "35.5" gives 35500000,
				// and are converted from WGS84 to Baidu before placing the marker, while the
				// search point below is used as given.
				Log.e(busList.get(i).getLineName()+" "+busList.get(i).busDescription,busList.get(i).getLongitude()+" "+busList.get(i).getLatitude());
				
						GeoPoint ptNew = CoordinateConvert.fromWgs84ToBaidu(ptOrg);
						items[i] = new OverlayItem(ptNew, busList
								.get(i).getPlateNo(), "");
						items[i]
								.setMarker(getResources().getDrawable(R.drawable.bus));
						busOverlay.addItem(items[i]);
			

			}
			
			
			// 显示“我的位置”
			GeoPoint startPoint = new GeoPoint(latE6, lonE6);
			items[len] = new OverlayItem(startPoint, "我的位置", "");
			items[len].setMarker(getResources().getDrawable(R.drawable.carman));
			busOverlay.addItem(items[len]);
		}
		overlayItems = new ArrayList();
		overlayItems.addAll(busOverlay.getAllItem());

		mapView.getOverlays().add(busOverlay);
		GeoPoint pt = new GeoPoint(latE6, lonE6);
		mapController.setCenter(pt);
		mapView.refresh();

		// pop view
		this.popView = getLayoutInflater().inflate(R.layout.popview, null);
		// The popup view and button are created anew on every call, and BusPopupClickListener
		// receives taps on the popup.
		infoLayout = this.popView.findViewById(R.id.popinfo);
		infoText = (TextView) this.popView.findViewById(R.id.tv_info);

		popButton = new Button(this);

		popButton.setBackgroundResource(R.drawable.popup);

		BusPopupClickListener popListener = new BusPopupClickListener(this);
		popupOverlay = new PopupOverlay(mapView, popListener);
	}


	/**
	 * 开始载入进度条
	 */
	public void startLoading() {
		// progressDialog must already exist, as onCreate creates it; the query thread starts right
		// after the spinner shows, and this method returns without waiting.
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("正在查找附近公交车...");
		progressDialog.show();
		Thread t = new BusQueryThread(Nearby_Bus.this, "");
		t.start();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		try {
		
			
			// The global BMapManager is created and initialised before setContentView, because the
			// layout's MapView is inflated there.
			MapApplication app = (MapApplication) this.getApplication();
			if (app.mBMapManager == null) {
				app.mBMapManager = new BMapManager(getApplicationContext());
				/**
				 * 如果BMapManager没有初始化则初始化BMapManager
				 */
				app.mBMapManager.init(new MapApplication.MyGeneralListener());
			}
			setContentView(R.layout.near_bus_map);
			
			setTitle("附近公交车");
			
			// 使用百度坐标
			useGps = false;
			
			selectedIndex = 0;

			/**
			 * 初始化Mapview
			 */
			mapView = (MapView) findViewById(R.id.bmapView);
			mapController = mapView.getController();
			mapController.enableClick(true);
			mapController.setZoom(16);
			
			// 初始化进度条
			progressDialog = new ProgressDialog(this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);	
			
			stationItems = new ArrayList();
			// Without extras the fixed default point is searched; with extras, Lat and Lon are
			// read as microdegrees, and a missing key reads as 0. Both paths center the map and
			// start loading.
			Bundle extras = getIntent().getExtras();
			if (extras == null) {
				lonE6 = 119533325;
				latE6 = 35422769;
				GeoPoint pt = new GeoPoint(latE6, lonE6);
				mapView.getController().setCenter(pt);
				startLoading();
			} else {
				latE6 = extras.getInt("Lat");
				lonE6 = extras.getInt("Lon");
				GeoPoint pt = new GeoPoint(latE6, lonE6);
				mapView.getController().setCenter(pt);
				startLoading();
			}
			titleView = (TextView) findViewById(R.id.map_title);

			satelliteButton = (Button) findViewById(R.id.tv_weixing);
			
			satelliteButton.setOnClickListener(new BusButtonClickListener(this));
			
		} catch (Exception e) {
			// Any failure during setup only shows a toast; the screen stays open in whatever state
			// it reached.
			e.printStackTrace();
			Toast.makeText(this, 
					"智慧公交地图初始化失败，请确认网络连接正常并返回重试", Toast.LENGTH_SHORT)
					.show();
		}
	}

	@Override
	protected void onDestroy() {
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

	/*
	 * 按钮点击事件-刷新当前位置车辆信息
	 */
	public void shuaxin(View view) {
		// Old overlays and the popup are removed before a new query starts; a failure shows a
		// toast instead of closing the screen.
		try {
		clearOverlays();
		startLoading();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, 
					"暂时无法刷新附近公交车位置，请确认网络连接正常并返回重试", Toast.LENGTH_SHORT)
					.show();
		}
	}
}
