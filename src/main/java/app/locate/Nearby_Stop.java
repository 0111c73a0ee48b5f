/*
 * Shows bus stops near a point on a Baidu map. onCreate sets the point from the caller's Lat and
 * Lon extras or a fixed default, then queryNearbyStops shows a spinner and starts a
 * NearbyStopLoader with this activity. loadStops builds a signed GetNearStop.asp request, and
 * fetchStops parses the JSON reply into RouteInfo objects held in stops, which showStopsOnMap
 * turns into markers plus one for the current point. The handlers and listener classes are given
 * this activity and share its fields; stops must be loaded before showStopsOnMap runs, and the
 * refresh button clears overlays before querying again.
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

public class Nearby_Stop extends Activity {
	public TextView titleView;
	public EditText inputField;
	private boolean streetMode;
	public ProgressDialog progressDialog = null;
	private String logTag = "Taxi_Main";
	/**
	 * Filled by loadStops and stays null until a request succeeds; showStopsOnMap reads its size
	 * without a null check.
	 */
	List<RouteInfo> stops = null;
	/**
	 * When true, loadStops sends the point unchanged with isGPS=1; onCreate sets it false, which
	 * selects the converted isGPS=2 branch.
	 */
	boolean gpsMode;
	int selectedIndex;
	boolean ready = false;
	Button btnAction = null;
	Button btnList = null;
	Button btnMap = null;
	LinearLayout layoutContainer = null;

	private Button satelliteButton = null;
	private Button btnZoomIn = null;
	private Button btnZoomOut = null;

	/**
	 * Microdegrees, the same E6 units GeoPoint takes: 35422769 means 35.422769 degrees.
	 */
	int longitude, latitude;
	String label = "";
	String note = "";
	Button btnLocate = null;
	Button btnRoute = null;

	public MKMapViewListener mapListener = null;
	private NearbyStopOverlay stopOverlay = null;
	PopupOverlay popupOverlay = null;

	/**
	 * Snapshot of the stop overlay's items taken in showStopsOnMap, with the user's own marker
	 * last whenever any stops were found.
	 */
	public ArrayList nearbyItems = null;
	public ArrayList pendingItems = null;

	TextView infoText = null;
	private View popView = null;
	View popInfoView = null;
	private View cardView = null;
	private View tipView = null;
	Button popButton = null;
	private com.baidu.mapapi.map.MapView.LayoutParams layoutParams = null;
	OverlayItem selectedItem = null;

	MapView mapView = null;
	private MapController mapController = null;

	Button btnShare = null;
	Button btnHelp = null;

	/* 获得MD5方法 */
	public static String md5Hex(String str) {
		// Returns the lowercase hex MD5 of str's bytes in the platform default charset, two digits
		// per byte for 32 characters, or an empty string if MD5 is unavailable.
		MessageDigest md;
		try {
			md = MessageDigest.getInstance("MD5");
			md.update(str.getBytes());
			byte b[] = md.digest();

			int i;

			StringBuffer buf = new StringBuffer("");
			for (int offset = 0; offset < b.length; offset++) {
				// Java bytes are signed, so -1 is shifted to 255 before formatting, and values
				// under 16 get a leading zero, so 10 becomes "0a" rather than "a".
				i = b[offset];
				if (i < 0)
					i += 256;
				if (i < 16)
					buf.append("0");
				buf.append(Integer.toHexString(i));
			}

			return buf.toString();

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return "";
	}

	/* 通过Http请求获取公交站点列表 */
	public static ArrayList fetchStops(String strUrl) throws IOException,
			JSONException {
		// Reads the whole response as UTF-8, joining lines without separators, then expects an
		// object whose StopCount array holds one object per stop; any missing key raises
		// JSONException and connection errors propagate as IOException.
		ArrayList stops = new ArrayList();

		URL url = new URL(strUrl);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.connect();

		InputStream in = conn.getInputStream();
		InputStreamReader buffReader = new InputStreamReader(in, "UTF-8");
		BufferedReader reader = new BufferedReader(buffReader);
		StringBuffer strBuff = new StringBuffer();
		String tempLine = "";
		while ((tempLine = reader.readLine()) != null) {
			strBuff.append(tempLine);
		}
		buffReader.close();
		conn.disconnect();
		Log.i("345-URLReadJson Stop", "getJson......");
		JSONObject result = new JSONObject(strBuff.toString());
		// The value is discarded, but the call throws JSONException when ResultBack is absent, so
		// such a response yields no list.
		result.getString("ResultBack");
		JSONArray array = result.getJSONArray("StopCount");
		int len = array.length();

		for (int i = 0; i < len; ++i) {
			RouteInfo stop = new RouteInfo();
			JSONObject obj = array.getJSONObject(i);
			stop.setResult(obj.getString("Result"));
			stop.setBusLines(obj.getString("StationBus"));
			stop.setStationName(obj.getString("StationName"));
			// The stop's location_x and location_y are kept as strings in longitude and
			// latitude. showStopsOnMap parses them back into coordinates.
			stop.setLongitude(obj.getString("location_x"));
			stop.setLatitude(obj.getString("location_y"));

			Log.e("452-StationName=" + obj.getString("StationName"),
					"StationBus=" + obj.getString("StationBus"));

			stops.add(stop);
		}
		return stops;
	}

	public void Liebiao(View view) {
		Intent intent = new Intent();
		// 创建Intent对象intent
		intent.setClass(Nearby_Stop.this, Nearby_StopList.class);
		// 创建一个Bundle的对象
		Bundle b = new Bundle();
		b.putInt("Lat", latitude);
		b.putInt("Lon", longitude);
		b.putBoolean("isGPS", false);
		intent.putExtras(b);
		startActivity(intent);
	}

	/* 发送HTTP请求 */
	public void loadStops() {
		/* 获取uid */
		SharedPreferences preferences = getSharedPreferences("awzbus", MODE_PRIVATE);
		// The uid comes from the awzbus preferences and is an empty string when mUser was never
		// stored.
		String uid = preferences.getString("mUser", "");

		String url = "";
		int st = 0;
		// st is 1 when streetMode is false and 0 when it is true.
		if (!streetMode)
			st = 1;
		if (gpsMode) {
			// GPS 模式
			double lat = latitude / 1e6;
			double lon = longitude / 1e6;
			long t = System.currentTimeMillis();
			// The signature is the MD5 of latitude, longitude and millisecond time joined as text,
			// such as "35.422769119.533325" followed by t, and the same t is sent in the query.
			String sigStr = lat + "" + lon + "" + t;
			String sig = "&v=2&sig=" + Nearby_Stop.md5Hex(sigStr);
			url = ServerConfig.baseUrl + "GetNearStop.asp" + "?isGPS=1" + "&st="
					+ st + "&Lat=" + lat + "&Lon=" + lon + "&t=" + t + "&uid="
					+ uid + sig;
		} else {
			GeoPoint point = new GeoPoint(latitude, longitude);
			GeoPoint baiduPoint = CoordinateConvert.fromWgs84ToBaidu(point);

			// Reverse the Baidu offset by mirroring the converted point across the original, point -
			// (baiduPoint - point). For example, a latitude of 35422769 that converts to 35425769 is
			// sent as 35419769, which is 35.419769.
			double lat = (2 * point.getLatitudeE6() - baiduPoint.getLatitudeE6()) / 1e6;
			double lon = (2 * point.getLongitudeE6() - baiduPoint.getLongitudeE6()) / 1e6;

			long t = System.currentTimeMillis();
			String sigStr = lat + "" + lon + "" + t;
			String sig = "&v=2&sig=" + Nearby_Stop.md5Hex(sigStr);

			url = ServerConfig.baseUrl + "GetNearStop.asp" + "?isGPS=2" + "&st="
					+ st + "&Lat=" + lat + "&Lon=" + lon + "&t=" + t + "&uid="
					+ uid + sig;
		}

		// Network I/O runs on the calling thread, and any failure is only logged, leaving stops at
		// its previous value, which is null if no request has succeeded yet.
		try {
			Log.e("url", url);
			stops = Nearby_Stop.fetchStops(url);
			Log.e("bus.size", "" + stops.size());

		} catch (Exception e) {
			e.printStackTrace();
		}
		return;
	}

	public void toggleSatellite() {
		// The label names the other mode: 地图 becomes 卫星, SATELLITE is saved true and
		// setSatellite(false) shows the plain map; 卫星 does the reverse; any other label saves
		// false and turns satellite on.
		String strSatellite = satelliteButton.getText().toString();
		boolean isSatellite = false;
		if ("地图".equals(strSatellite)) {
			satelliteButton.setText("卫星");
			isSatellite = true;
		} else if ("卫星".equals(strSatellite)) {
			satelliteButton.setText("地图");
			isSatellite = false;
		}

		SharedPreferences.Editor editor = getSharedPreferences("awzbus", MODE_PRIVATE)
				.edit();
		editor.putBoolean("SATELLITE", isSatellite);
		editor.commit();

		mapView.setSatellite(!isSatellite);
	}

	public void btn_back(View view) {
		finish();
	}

	public void btn_more(View view) {

	}

	public void clearOverlays() {
		// popupOverlay is only created in showStopsOnMap, so it is null on a refresh made before
		// any stops have been shown.
		if (popupOverlay != null) {
			popupOverlay.hidePop();
		}
		mapView.getOverlays().clear();
		mapView.refresh();
	}

	public void showStopsOnMap() {

		// A fresh overlay is built on every call and the map's overlays are cleared, so stops from
		// an earlier query do not stay on the map.
		stopOverlay = new NearbyStopOverlay(this, getResources().getDrawable(
				R.drawable.icon_stop), this, mapView);
		stopOverlay.removeAll();
		mapView.getOverlays().clear();

		int n = stops.size();
		if (n >= 1) {
			// One extra slot holds the user's marker after the n stops; when no stops came back
			// nothing is added, but the empty overlay is still attached and the map still centred.
			OverlayItem[] items = new OverlayItem[n + 1];

			for (int i = 0; i < stops.size(); ++i) {
				// Degree strings are scaled to microdegrees and truncated, so "119.533325" becomes
				// 119533325; a non-numeric value throws NumberFormatException.
				int lon = (int) (Double.parseDouble(stops.get(i)
						.getLongitude()) * 1e6);
				int lat = (int) (Double.parseDouble(stops.get(i)
						.getLatitude()) * 1e6);

				Log.e(stops.get(i).getStationName() + " "
						+ stops.get(i).getBusLines(),
						stops.get(i).getLongitude() + " "
								+ stops.get(i).getLatitude());

				// location_x is passed as the longitude argument and location_y as the latitude
				// argument. GeoPoint takes latitude first.
				GeoPoint rawPoint = new GeoPoint(lat, lon);
				GeoPoint pt = CoordinateConvert.fromWgs84ToBaidu(rawPoint);

				items[i] = new OverlayItem(pt, stops.get(i)
						.getStationName(), "");
				items[i].setMarker(getResources().getDrawable(
						R.drawable.icon_stop));
				stopOverlay.addItem(items[i]);
			}

			// The user's point goes on the map as stored, without the Wgs84 to Baidu conversion
			// applied to the stops.
			GeoPoint myPoint = new GeoPoint(latitude, longitude);
			items[n] = new OverlayItem(myPoint, "我的位置", "");
			items[n].setMarker(getResources().getDrawable(R.drawable.carman));
			stopOverlay.addItem(items[n]);

		}

		nearbyItems = new ArrayList();
		nearbyItems.addAll(stopOverlay.getAllItem());
		mapView.getOverlays().add(stopOverlay);

		GeoPoint p = new GeoPoint(latitude, longitude);
		mapController.setCenter(p);
		mapView.refresh();

		// The popup views and PopupOverlay are rebuilt here after the markers, which lets
		// clearOverlays hide the popup on the next refresh.
		popView = getLayoutInflater().inflate(R.layout.popview, null);
		popInfoView = popView.findViewById(R.id.popinfo);
		infoText = (TextView) popView.findViewById(R.id.tv_info);
		popButton = new Button(this);
		popButton.setBackgroundResource(R.drawable.popup);

		StopPopupClickListener popListener = new StopPopupClickListener(this);
		popupOverlay = new PopupOverlay(mapView, popListener);

	}

	public void queryNearbyStops() {
		// progressDialog is created in onCreate, so this must not run before that.
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("正在查找附近站点...");
		progressDialog.show();

		// The lookup runs in the NearbyStopLoader started here; this method returns at once while
		// the spinner stays up.
		NearbyStopLoader stopLoader = new NearbyStopLoader(this, "");
		stopLoader.start();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			MapApplication app = (MapApplication) this.getApplication();
			// The map manager lives on the application and is created only once, before
			// setContentView inflates the layout holding the MapView.
			if (app.mBMapManager == null) {
				app.mBMapManager = new BMapManager(getApplicationContext());
				app.mBMapManager.init(new MapApplication.MyGeneralListener());
			}

			setContentView(R.layout.near_bus_map);

			gpsMode = false; // 默认是百度地图模式
			selectedIndex = 0;

			mapView = (MapView) findViewById(R.id.bmapView);
			mapController = mapView.getController();
			mapController.enableClick(true);
			mapController.setZoom(16);

			progressDialog = new ProgressDialog(this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

			pendingItems = new ArrayList();

			Bundle b = this.getIntent().getExtras();
			// Without extras the map opens on a fixed point, longitude 119533325 and latitude
			// 35422769 in microdegrees; otherwise the caller's Lat and Lon are used.
			if (b == null) {
				longitude = 119533325;
				latitude = 35422769;

				GeoPoint p = new GeoPoint(latitude, longitude);
				mapView.getController().setCenter(p);

				/* 初始化查询附近站点 */
				queryNearbyStops();

			} else {
				latitude = b.getInt("Lat");
				longitude = b.getInt("Lon");

				GeoPoint p = new GeoPoint(latitude, longitude);
				mapView.getController().setCenter(p);

				/* 初始化查询附近站点 */
				queryNearbyStops();
			}

			titleView = (TextView) findViewById(R.id.map_title);
			titleView.setText("周边站点");

			satelliteButton = (Button) this.findViewById(R.id.tv_weixing);
			satelliteButton
					.setOnClickListener(new StopSatelliteClickListener(this));

		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "智慧公交地图初始化失败，请确认网络连接正常并返回重试",
					Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	protected void onDestroy() {
		// The map is destroyed before the activity's own teardown; the other lifecycle methods
		// likewise forward each event to mapView.
		mapView.destroy();

		super.onDestroy();
	}

	@Override
	protected void onPause() {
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
		mapView.onResume();
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	/*
	 * 刷新按钮
	 */
	public void shuaxin(View view) {
		try {
			// Overlays are cleared first so the old markers and popup vanish while the new query
			// runs.
			clearOverlays();
			queryNearbyStops();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "暂时无法刷新附近站点位置，请确认网络连接正常并返回重试",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Both handlers are built when the activity object is constructed, before onCreate, and each
	 * receives this activity.
	 */
	public Handler handler = new NearbyStopHandler(this);

	Handler uiHandler = new NearbyStopMessageHandler(this);

}
