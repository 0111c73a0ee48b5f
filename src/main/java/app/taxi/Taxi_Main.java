/*
 * Shows nearby taxis on a Baidu map. onCreate sets up the map, takes a centre from the launching
 * Intent's Lat/Lon extras or a fixed default, and calls startSearch, which shows a spinner and
 * starts a LocationSearchThread. loadNearbyCars builds a signed query URL from lat, lon, a
 * timestamp and the stored user id, and fetchCarList parses the XML reply into CarInfo records
 * held in carList. drawCars turns carList into car markers plus one marker for the user's
 * position, and prepares the popup view and overlay. describeCarStatus turns a car's heading and
 * speed into display text.
 */
package app.taxi;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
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
import awz.map.MapApplication;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.MKMapViewListener;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.mapapi.utils.CoordinateConvert;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class Taxi_Main extends Activity {

	/**
	 * Static, so it is shared by every instance; fetchCarList overwrites it with each PosID
	 * element it reads, and the last one in the reply wins.
	 */
	private static String posId;
	public ProgressDialog progressDialog = null;
	MapView mapView = null;
	/**
	 * lon and lat are in microdegrees (E6 integers), as GeoPoint expects; they serve as the map
	 * centre, the query position and the user's own marker.
	 */
	int lon;
	int lat;
	int mapMode;
	public TextView titleView;
	boolean isGps;
	public EditText searchInput;
	boolean ready;
	private String logTag = "Taxi_Main";
	/**
	 * Replaced by loadNearbyCars on a successful fetch and read by drawCars, which calls size() on
	 * it, so it must be non-null before drawing.
	 */
	List<CarInfo> carList = null;
	boolean refreshing = false;
	Button btnRefresh = null;
	Button btnList = null;
	Button btnNearby = null;
	LinearLayout panel = null;
	private boolean idleMode;
	private Button btnSatellite = null;
	private Button btnLocate = null;
	private Button btnHome = null;
	String carNoFilter = "";
	String driverFilter ="";
	Button btnZoomIn = null;
	Button btnZoomOut = null;
	public MKMapViewListener mapListener = null;
	
	private TaxiOverlay carOverlay = null;
	PopupOverlay popupOverlay = null;
	public ArrayList overlayItems = null;
	public ArrayList pendingItems = null;
	TextView infoText = null;
	private View popView = null;
	View popInfo = null;
	private View popRoot = null;
	private View popExtra = null;
	Button popButton = null;
	private MapView.LayoutParams popLayoutParams = null;
	OverlayItem selectedItem = null;

	private MapController mapController = null;
	Button btnSearch = null;
	Button btnCall = null;

	/**
	 * Returns the 32-character lowercase hex MD5 of the string's bytes in the platform default
	 * charset, or "" if MD5 is unavailable.
	 */
	public static String md5(String string) {
		byte[] hash;
		try {
			hash = MessageDigest.getInstance("MD5").digest(string.getBytes());
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return "";
		}
		StringBuilder hex = new StringBuilder(hash.length * 2);
		for (byte b : hash) {
			// Integer.toHexString drops leading zeros, so a byte such as 0x0A would give "a"; the
			// padding "0" keeps every byte at two hex digits ("0a").
			if ((b & 0xFF) < 0x10)
				hex.append("0");
			hex.append(Integer.toHexString(b & 0xFF));
		}
		return hex.toString();
	}

	/**
	 * Both handlers receive this activity so that work posted to them can reach its fields and
	 * views.
	 */
	public Handler uiHandler = new MainMessageHandler(this);	
	Handler refreshHandler = new NearbySearchHandler(this);
	
	// 将数据解析成列表
	public static List fetchCarList(String xmlPath) throws IOException,
			XmlPullParserException {

		// car stays null until the first ResultBack start tag, so child tags that come before any
		// ResultBack are ignored by the car != null checks.
		CarInfo car = null;
		List carList = new ArrayList();
		URL url = new URL(xmlPath);
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		XmlPullParser xmlPullParser = factory.newPullParser();
		// 使用PULL解析器，获得xml资源
		Log.i("680-URLReadXmlByPull", "getXML......");
		// Blocks the calling thread until the connection opens and the stream is returned.
		InputStream in = url.openConnection().getInputStream();
		xmlPullParser.setInput(in, "UTF-8");

		Log.i("684-RLReadXmlByPull", "PullParseXML....start....");
		
		// 判断事件类型
		int event = xmlPullParser.getEventType();
		
		// 判断是否已到文档结尾
		while (event != XmlPullParser.END_DOCUMENT) {
			// 获得当前节点
			String name = xmlPullParser.getName();
			// 获得事件类型
			switch (event) {
			// 判断节点是不是开头文档
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.START_TAG:
				// Each ResultBack start tag begins a new CarInfo, and the matching end tag adds it
				// to the list, giving one record per ResultBack element.
				if ("ResultBack".equals(name)) {
					car = new CarInfo();
				}
				if ("Result".equals(name) && car != null) {
					// nextText reads the element's text and leaves the parser on its end tag, so
					// the next() call at the bottom of the loop moves past that element.
					car.setResult(xmlPullParser.nextText());
				}
				if ("CarNo".equals(name) && car != null) {
					car.setCarNo(xmlPullParser.nextText());
				}
				if ("Driver".equals(name) && car != null) {
					car.setDriver(xmlPullParser.nextText());
				}
				if ("Tel".equals(name) && car != null) {
					car.setTel(xmlPullParser.nextText());
				}
				if ("Lat".equals(name) && car != null) {
					car.setLat(xmlPullParser.nextText());
				}

				if ("Lon".equals(name) && car != null) {
					car.setLon(xmlPullParser.nextText());
				}
				if ("LastTime".equals(name) && car != null) {
					car.setLastTime(xmlPullParser.nextText());
				}
				if ("Dis".equals(name) && car != null) {
					car.setDis(xmlPullParser.nextText());
				}
				if ("Speed".equals(name) && car != null) {
					car.setSpeed(xmlPullParser.nextText());
				}
				
				if ("Direct".equals(name) && car != null) {
					car.setDirect(xmlPullParser.nextText());

				}
				if ("State".equals(name) && car != null) {
					car.setState(xmlPullParser.nextText());
				}
				if ("PosID".equals(name) && car != null){
					
					posId=xmlPullParser.nextText();
				}

				break;
			case XmlPullParser.END_TAG:
				if ("ResultBack".equals(name)) {
					
					carList.add(car);
				}
				break;
			default:
				break;
			}
			// 下一次跳转
			event = xmlPullParser.next();
		}
		in.close();
		return carList;
	}

	/**
	 * Opens the Taxi_SearchList screen with the current centre and isGPS set to false.
	 */
	public void Liebiao(View v) {
		Intent intent = new Intent();
		intent.setClass(Taxi_Main.this, Taxi_SearchList.class);
		Bundle bundle = new Bundle();
		bundle.putInt("Lat", lat);
		bundle.putInt("Lon", lon);
		bundle.putBoolean("isGPS", false);
		intent.putExtras(bundle);
		startActivity(intent);// 启动Activity
	}

	public void SaoMiao(View v) {
		try {
			// A failure to start the search shows a toast asking the user to check the network and
			// try again instead of letting the exception escape.
			startSearch();
		} catch (Exception ex) {
			ex.printStackTrace();
			Toast.makeText(Taxi_Main.this,
					"暂时无法刷新附近出租车位置，请确认网络连接正常并返回重试",
					Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * directions are compass degrees with 0 as north; a non-integer speed or direction makes
	 * Integer.parseInt throw NumberFormatException.
	 */
	public String describeCarStatus(GeoPoint mylocation, GeoPoint carLocation, String direction, String speed) 
	{
        String strResult;
        // Only a speed above zero gives heading, speed and approach text; zero or a negative speed
        // gives the "stationary, call the driver" message.
        if (Integer.parseInt(speed)>0)
        {
        	int iDirection = Integer.parseInt(direction);
        	String strDirection ="行驶方向:";
        	// Each compass point gets a 30-degree sector and each diagonal a 60-degree sector; for
        	// example a heading of 90 lands in 75..105 and gives east, and 200 lands in 195..255
        	// and gives south-west.
        	if ((iDirection>=0 && iDirection<=15) || 
        		(iDirection>345 && iDirection <=360 )) //直北
        	{
        		strDirection += "北";
        	}
        	else if (iDirection>15 && iDirection<=75)
        	{
        		strDirection += "东北";
        	}
        	else if (iDirection>75 && iDirection<105)
        	{
        		strDirection += "东";
        	}
        	else if (iDirection>=105 && iDirection<=165)
        	{
        		strDirection += "东南";
        	}
        	else if (iDirection>165 && iDirection<195)
        	{
        		strDirection += "南";
        	}
        	else if (iDirection>=195 && iDirection<=255)
        	{
        		strDirection += "西南";
        	}
        	else if (iDirection>255 && iDirection<285)
        	{
        		strDirection += "西";
        	}
        	else if (iDirection>=285 && iDirection<=345)
        	{
        		strDirection += "西北";
        	}
        	
        	strResult = strDirection + ",速度:" +speed +"公里/小时";
        	
        	int x1 = mylocation.getLongitudeE6();
        	int x2 = carLocation.getLongitudeE6();
        	int y1 = mylocation.getLatitudeE6();
        	int y2 = carLocation.getLatitudeE6();
        	
        	// x and y are the car's offset from the user in microdegrees, so their signs give the
        	// quadrant the car sits in, with east and north counted as positive.
        	int x = x2-x1;
        	int y= y2-y1;
    		boolean approaching = false;
        	// A car north-east of the user is approaching when it heads roughly south to west
        	// (172..278 degrees); for example x=1000, y=2000 with heading 200 sets approaching.
        	if (x>=0 && y>0) // 1象限
        	{
        		if (iDirection>=172 && iDirection<=278 )
        		{
        			approaching = true;
        		}
        	}
        	else if (x<0 && y>=0) //2象限
        	{
        		if (iDirection>=82 && iDirection<= 188)
        		{
        			approaching = true;
        		}
        	}
        	else if (x<0 && y<0) //3象限
        	{
        		if ((iDirection>=0 && iDirection<=98)||
        			(iDirection>=352 && iDirection<=360))
        		{
        			approaching = true;
        		}
        	}
        	else if (x>0 && y<=0) //4象限
        	{
        		if ((iDirection>=262 && iDirection<=360)||
        			(iDirection>=0 && iDirection<=8)) 
        		{
        			approaching = true;
        		}
        	}
        	
        	if (approaching)
        	{
        		strResult +=",正靠近您";
        	}
        	else
        	{
        		strResult +=",正远离您";
        	}
        }
        else
        {
        	strResult = "该车目前静止,可电话联系司机叫车";
        }
        
        return strResult;
	}
	
	public void loadNearbyCars()
	{
		// The stored user id defaults to "" when no "mUser" value has been saved.
		SharedPreferences mSP = getSharedPreferences("awzbus", Context.MODE_PRIVATE);   
		String uid = mSP.getString("mUser", "");	
		int st = 0;
    	// st is sent as 1 unless idleMode is set, in which case it stays 0.
    	if (!idleMode) st = 1;
    	String url;
    	if (isGps)
    	{
    		long mtime = System.currentTimeMillis();
    		// The signature is the MD5 of lat, lon and the millisecond timestamp joined as decimal
    		// text; lat 35000000, lon 119000000 and t 1000 give the input "350000001190000001000".
    		String signInput = lat + "" + lon + mtime;
    		String signCode = md5(signInput);
    		String strParams = "&v=2&sig=" + signCode;
    		url = ServerConfig.baseUrl + "GetNearCarPos3.asp?isGPS=1&st="+st+"&Lat=" + lat + "&Lon="
    			+ lon + "&t="+mtime+"&uid=" + uid + strParams;
	        
    	}
    	else
    	{
    		GeoPoint oldGeoPoint = new GeoPoint(lat,lon);
    		GeoPoint newGeoPoint = CoordinateConvert.fromWgs84ToBaidu(oldGeoPoint);
    		// Computes old*2 - converted, that is old minus the shift that fromWgs84ToBaidu adds;
    		// if the conversion moves the latitude up by 5000, newLat comes out 5000 below lat.
    		int newLat = oldGeoPoint.getLatitudeE6()*2 - newGeoPoint.getLatitudeE6();
    		int newLon = oldGeoPoint.getLongitudeE6()*2 - newGeoPoint.getLongitudeE6();
    		long mtime = System.currentTimeMillis();
    		String signInput = newLat + "" + newLon + mtime;
    		String signCode = md5(signInput);
    		String strParams = "&v=2&sig=" + signCode;
    		url = ServerConfig.baseUrl + "GetNearCarPos3.asp?isGPS=2&st="+st+"&Lat=" + newLat + "&Lon="
    			+ newLon +"&t="+mtime+"&uid=" + uid + strParams;
    	}

    	
        try {
        	// Any failure is only printed, so carList keeps whatever it held before the call.
        	carList = fetchCarList(url);
		} catch (Exception e) {
			e.printStackTrace();
		}  
	}
	
	public void toggleSatellite()
	{
		// The button text shows the mode a tap switches to; text other than the two expected
		// labels leaves it unchanged with state false.
		String mLetter = btnSatellite.getText().toString();
		boolean state = false;
		if ("地图".equals(mLetter)) {
			btnSatellite.setText("卫星");
			state = true;
		} else if ("卫星".equals(mLetter)) {
			btnSatellite.setText("地图");
			state = false;
		}
		SharedPreferences mSP = this.getSharedPreferences("awzbus", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = mSP.edit();// 获取编辑器
		// SATELLITE stores the opposite of the satellite setting: true when the map is switched to
		// the normal view.
		edit.putBoolean("SATELLITE", state);
		edit.commit();
		mapView.setSatellite(!state);
	}
	
	
	public void btn_back(View view){
		finish();
	}
	public void btn_more(View view){
		
	}
	public void drawCars() {
		// A new TaxiOverlay is created on every call, and clearing the map's overlays first stops
		// markers from earlier draws from piling up.
		carOverlay = new TaxiOverlay(Taxi_Main.this, getResources().getDrawable(	
				R.drawable.car), this, Taxi_Main.this.mapView);

		// 向地图添加自定义覆盖物
		carOverlay.removeAll();
		Taxi_Main.this.mapView.getOverlays().clear();
		int count = carList.size();
		if (count >= 1) {
			// One slot more than the car count, so the last index holds the user's own marker.
			OverlayItem[] items = new OverlayItem[count + 1];
			// 用所有的item对象初始化TaxiOverlay，同时设置Marker
			
			for (int i = 0; i < carList.size(); i++) {
				int carLat = Integer.parseInt(carList.get(i)
						.getLat());
				int carLon = Integer.parseInt(carList.get(i)
						.getLon());
				GeoPoint carpoint = new GeoPoint(carLat,
						carLon);
				// Car coordinates are converted from WGS84 into the map's coordinate system; the
				// user's own point further down is used as it stands.
				carpoint = CoordinateConvert
						.fromWgs84ToBaidu(carpoint);
				
				items[i] = new OverlayItem(carpoint, carList
						.get(i).getCarNo(), "");
				// A State of "0" draws the carkong marker and any other value draws the car
				// marker; a null State throws here.
				if (carList.get(i).getState().equals("0")) {
					items[i].setMarker(Taxi_Main.this.getResources().getDrawable(
							R.drawable.carkong));
				 }
				 else{		
					items[i].setMarker(Taxi_Main.this.getResources().getDrawable(
							R.drawable.car));
				 }
				
				carOverlay.addItem(items[i]);
			}
			
			GeoPoint mPoint = new GeoPoint(lat, lon);
			// 将自己得位置添加至地图
			items[count] = new OverlayItem(mPoint, "我的位置", "");
			items[count].setMarker(Taxi_Main.this.getResources().getDrawable(
					R.drawable.carman));
			carOverlay.addItem(items[count]);
		}
			
			

		// A snapshot of the overlay's items at this point; later changes to the overlay do not
		// appear in this list.
		overlayItems = new ArrayList();
		overlayItems.addAll(carOverlay.getAllItem());
		// 在mapView中添加ItemizedOverlay实例
		Taxi_Main.this.mapView.getOverlays().add(
				this.carOverlay);

		// With an empty carList no markers and no user marker are added, but the map is still
		// recentred and the popup set up.
		GeoPoint mPoint = new GeoPoint(lat, lon);
		{
			mapController.setCenter(mPoint);// 设置地图中心点
			mapView.refresh();

			
			// 加载泡泡视图
			popView = getLayoutInflater().inflate(R.layout.popview, null);
			popInfo = popView.findViewById(R.id.popinfo);

			infoText = (TextView) popView.findViewById(R.id.tv_info);
			popButton = new Button(this);
			popButton.setBackgroundResource(R.drawable.popup);

			// 监听浮层及弹出框
			PopupCallListener pcListener = new PopupCallListener(this);
			// PopupCallListener receives this activity, so its callbacks work on the popup fields
			// set just above.
			popupOverlay = new PopupOverlay(mapView, pcListener);

		}
	}

	public void startSearch() {
		// progressDialog must already exist, so onCreate creates it before either call to
		// startSearch.
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("正在查找附近出租车...");
		progressDialog.show();
		// The search runs on its own thread so the network fetch does not block the UI thread.
		LocationSearchThread searchThread = new LocationSearchThread(this,"");
		searchThread.start();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// 定义Maps类实例
			MapApplication mapapp = (MapApplication) this.getApplication();
			// The map manager lives in the application object, so it is created and initialised
			// only once and must be ready before setContentView inflates the MapView.
			if (mapapp.mBMapManager == null) {
				mapapp.mBMapManager = new BMapManager(this.getApplicationContext());
				mapapp.mBMapManager
						.init(new MapApplication.MyGeneralListener());
			}

			setContentView(R.layout.taxi_map);
            this.setTitle("附近出租车");
			isGps = false;
			mapMode = 0;
			mapView = (MapView) findViewById(R.id.bmapView);

			mapController = mapView.getController();
			mapController.enableClick(true);
			mapController.setZoom(16); // 设置地图zoom级别
			progressDialog = new ProgressDialog(this);

			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

			pendingItems = new ArrayList();

			Intent myIntent = getIntent();
			Bundle bundle = myIntent.getExtras();
			// With no extras the map opens on a fixed default position; otherwise the caller's Lat
			// and Lon, in microdegrees, set the centre before the search starts.
			if (bundle == null) {
				lon = 119533325;
				lat = 35422769;
				GeoPoint point = new GeoPoint(lat, lon);
				mapView.getController().setCenter(point);
				startSearch();

			} else {
				lat = bundle.getInt("Lat");
				lon = bundle.getInt("Lon");
				GeoPoint point = new GeoPoint(lat, lon);
				mapView.getController().setCenter(point);
				startSearch();
			}
			titleView = (TextView) findViewById(R.id.map_title);
			btnSatellite = (Button) findViewById(R.id.tv_weixing);
			btnSatellite.setOnClickListener(new SatelliteButtonListener(this));
		} catch (Exception ex) {
			ex.printStackTrace();
			Toast.makeText(this,
					"智慧出租地图初始化失败，请确认网络连接正常并返回重试",
					Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	protected void onDestroy() {

		// Each lifecycle callback forwards to the MapView so the map SDK can release, pause,
		// resume or save its own state.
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

}
