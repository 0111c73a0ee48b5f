/*
 * Lists bus stops near a position handed in through the intent extras, given as Lat and Lon in
 * millionths of a degree plus an isGPS flag. Loading starts from onCreate, search_car or shuaxin.
 * Each of these shows a spinner and starts a StopListSearchThread with this activity, and
 * StopListHandler is also built around the activity. requestStops signs a request URL and stores
 * the RouteInfo list parsed by fetchStops in the stops field. showNearbyStops reads that field and
 * turns each usable stop into a row through buildStopItems and showList.
 */
package app.locate;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import app.ibus.R;
import app.ibus.ServerConfig;

import com.baidu.mapapi.utils.CoordinateConvert;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Nearby_StopList extends Activity {

	/**
	 * True for the first load and for shuaxin, false for search_car; requestStops sends it as st=0
	 * when true and st=1 when false.
	 */
	private boolean isRefresh;
	private boolean isLoaded;
	private boolean isVisible;

	private ListView listView;
	/**
	 * Position from the intent in millionths of a degree, used by requestStops and search_map;
	 * latitude and longitude hold the same values in degrees for the display side.
	 */
	private int latE6;
	private int lonE6;
	private double latitude;
	private double longitude;
	private boolean isGPS;

	private TextView statusView;
	private List adapterData;

	Bundle extras;

	SimpleAdapter adapter;

	/**
	 * Written by requestStops and read by showNearbyStops and buildStopItems; stays null until a
	 * fetch succeeds.
	 */
	List stops = null;

	public ProgressDialog progressDialog = null;

	public Handler handler = new StopListHandler(this);

	/***
	 * MD5加码 生成32位md5码
	 */
	public static String md5(String inStr) {
		// Hex-encodes the MD5 digest of the string's bytes in the platform default charset, giving
		// 32 lowercase characters, or an empty string if MD5 is unavailable.
		MessageDigest md5 = null;
		try {
			md5 = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return "";
		}
		byte[] byteArray = inStr.getBytes();
		byte[] md5Bytes = md5.digest(byteArray);
		StringBuffer hexValue = new StringBuffer();
		for (int i = 0; i < md5Bytes.length; i++) {
			int val = md5Bytes[i] & 0xff;
			// Pads single-digit bytes, so 0x0a becomes "0a" rather than "a", keeping every byte
			// two characters wide.
			if (val < 16) {
				hexValue.append("0");
			}
			hexValue.append(Integer.toHexString(val));
		}
		return hexValue.toString();
	}

	/**
	 * Blocks on an HTTP GET, joins the body's lines without separators and parses the result as
	 * one JSON object; any network or JSON error propagates to the caller instead of returning a
	 * partial list.
	 */
	public static ArrayList fetchStops(String url) throws IOException,
			JSONException {
		ArrayList stopList = new ArrayList();
		// 先通过url获取字符串
		URL url_T = new URL(url);
		StringBuffer sb = new StringBuffer();
		InputStream is = null;
		String line = null;
		int arrayLength;
		HttpURLConnection conn = (HttpURLConnection) url_T.openConnection();
		conn.connect();
		is = conn.getInputStream();
		Reader isReader = new InputStreamReader(is, "UTF-8");
		BufferedReader br = new BufferedReader(isReader);

		// 逐行读取is数据流中的数据
		while ((line = br.readLine()) != null) { // readLine()每次读入一行
			sb.append(line);
		}
		isReader.close();
		conn.disconnect();
		Log.i("869-URLReadJson Stop", "getJson......");

		JSONObject jObject = new JSONObject(sb.toString());// 首先将字符串拼成json格式
		// getString still throws if ResultBack is absent, so a reply without it fails the whole
		// parse.
		jObject.getString("ResultBack");// 返回状态，未使用
		JSONArray jsonArray = jObject.getJSONArray("StopCount");
		arrayLength = jsonArray.length();
		// Every element of StopCount must carry Result, StationBus, StationName, location_x and
		// location_y, or getString throws.
		for (int i = 0; i < arrayLength; i++) {
			RouteInfo item = new RouteInfo();
			JSONObject jsonObject = jsonArray.getJSONObject(i);// 得到这个json数组下相应位置的一个json对象，其中包含了N个键值对
			item.setResult(jsonObject.getString("Result"));
			item.setBusLines(jsonObject.getString("StationBus"));
			item.setStationName(jsonObject.getString("StationName"));
			item.setLongitude(jsonObject.getString("location_x"));
			item.setLatitude(jsonObject.getString("location_y"));
			Log.e("452-StationName=" + jsonObject.getString("StationName"),
					"StationBus=" + jsonObject.getString("StationBus"));
			stopList.add(item);
		}
		return stopList;
	}

	/**
	 * Callers pass latitude then longitude for each point, so y is the northward difference and x
	 * the eastward one. The angle is atan(|y|/|x|) in whole degrees, truncated, and each quadrant
	 * names the nearer axis first. For example, 200 north and 100 east gives atan(2)=63, so the
	 * result is "北偏东27度".
	 */
	public String directionText(double startx, double starty, double endx,
			double endy) {
		String direction = "";
		double y = endx - startx;
		double x = endy - starty;
		if (x <= 0) {
			if (y <= 0) {
				// When x is zero the division goes through negative zero: a negative y gives
				// negative infinity, an angle of -90 and "南". If y is also zero the result is NaN,
				// cast to 0, so identical points read "西".
				int angle = (int) (Math.atan(-y / -x) * 180 / Math.PI);
				if (angle <= 45) { // 西偏南 -- 南偏西
					if (angle == 0)
						direction = "西";
					else if (angle == -90)
						direction = "南";
					else
						direction = "西偏南" + angle + "度";
				} else {
					direction = "南偏西" + (90 - angle) + "度";
				}

			}
			if (y > 0) { // 西偏北 --北偏西
				// With x zero this is y divided by negative zero, so angle is -90 and the result
				// is "北".
				int angle = (int) (Math.atan(y / -x) * 180 / Math.PI);
				if (angle <= 45) {
					if (angle == -90)
						direction = "北";
					else
						direction = "西偏北" + angle + "度";
				} else {
					direction = "北偏西" + (90 - angle) + "度";
				}
			}
		}
		if (x > 0) {
			if (y <= 0) {
				int angle = (int) (Math.atan(-y / x) * 180 / Math.PI);
				if (angle <= 45) { // 东偏南 --南偏东
					if (angle == 0)
						direction = "东";
					else
						direction = "东偏南" + angle + "度";
				} else {
					direction = "南偏东" + (90 - angle) + "度";
				}
			}
			if (y > 0) {
				int angle = (int) (Math.atan(y / x) * 180 / Math.PI);
				if (angle <= 45) { // 东偏北 -- 北偏东
					// At exactly 45 degrees the east-north wording wins, so equal differences give
					// "东偏北45度".
					direction = "东偏北" + angle + "度";
				} else {
					direction = "北偏东" + (90 - angle) + "度";
				}
			}
		}
		return direction;
	}

	/**
	 * 显示附近站点
	 */
	public void showNearbyStops() {
		// Touches views, so it belongs on the main thread. A zero latitude or longitude means no
		// position was passed, and only a hint toast appears.
		statusView = ((TextView) findViewById(R.id.textView));
		if (latitude == 0 || longitude == 0) {
			Toast.makeText(this, "请先确定您的位置!请返回定位界面选择您的位置", Toast.LENGTH_SHORT)
					.show();
		} else {
			try {
				// A null stops means the request failed or has not finished. That is shown as a
				// neutral title instead of an error.
				if (stops != null) {
					if (stops.size() > 0) {
						statusView.setText("请选择车站  " + "共找到" + stops.size()+ "个站点");
						if (adapterData != null) {
							// The previous row list is emptied before a fresh one is built, and
							// the new list is then bound through showList.
							adapterData.clear();
						}
						adapterData = buildStopItems();
						showList(adapterData);// 展现列表数据

					}
					if (stops.size() == 0) {
						statusView.setText("附近可能没有车站,可刷新重新搜索");
						Toast.makeText(this, "附近可能没有车站,可刷新重新搜索",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					statusView.setText("附近车站");
				}
			} catch (Throwable e) {
				statusView.setText("获取附近站点信息失败 请返回重试");

				e.printStackTrace();
			}
		}
	}

	/**
	 * 展现列表
	 */
	public void showList(List itemdata) {
		try {
			// The key array and the view-id array pair up by position, so PIC fills R.id.head,
			// headdes fills R.id.headdes, and so on. Reordering one array without the other
			// mislabels the rows.
			adapter = new SimpleAdapter(this, itemdata,
					R.layout.nearstoplistitem, new String[] {
							"PIC", "headdes", "topdes", "bottomdes", "middes" },
					new int[] { R.id.head, R.id.headdes, R.id.topdes,
							R.id.bottomdes, R.id.middes });

			listView.setAdapter(adapter);

			listView.setOnItemClickListener(new StopItemClickListener(this));
		} catch (Exception e) {

			Log.i("562-exception-onCreate:", "onCreate");
			Toast.makeText(getApplicationContext(), "展现附近站点数据出错 :(",
					Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
		// Checked after binding, so an empty list still replaces the old rows before the toast
		// appears.
		if(itemdata.size()==0){
			Toast.makeText(getApplicationContext(), "没有找到附近站点信息",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 计算数据并将车站数据放到List中 以供附近车站列表展示
	 */
	public List buildStopItems() {
		List listItems = new ArrayList();
		// Throws if stops is null, because this line runs before the null check below. The only
		// shown caller checks stops first.
		Log.i("336-cars.size()：", stops.size() + "");
		int stopCount = 0;
		try {
			stopCount = stops.size();
			if (stops != null
					&& stops.size() > 0) {
				int k = 0;
				while (k < stops.size()) {
					// Entries whose Result is "Err" are skipped, so the list can be shorter than
					// stops. The "ID" key still holds the index into stops.
					if(!"Err".equals(((RouteInfo) stops.get(k)).getResult())){
						Map map = new HashMap();
						map.put("PIC", R.drawable.icon_stop);
						map.put("ID", k);
						// The server's location_x is stored as the longitude and location_y as
						// the latitude. Both are parsed as degrees and scaled to E6 ints.
						int arrive_lon = (int) (Double.parseDouble(((RouteInfo) stops.get(k))
								.getLongitude()) * 1E6);// 原始车站数据是double型的
						int arrive_lat = (int) (Double.parseDouble(((RouteInfo) stops.get(k))
							.getLatitude()) * 1E6);
						
						// 车站点纠偏
						GeoPoint arrive_p = new GeoPoint(arrive_lat, arrive_lon);
						GeoPoint arrive_baidu = CoordinateConvert
								.fromWgs84ToBaidu(arrive_p);
	
						// 当前位置纠偏
						GeoPoint myPOI;
						if (latitude == 0 || longitude == 0) {
							// A fixed fallback point is used when no position is known; the only
							// shown caller never reaches here with zero coordinates.
							myPOI = new GeoPoint(35422769, 119533325);
						} else {
							myPOI = new GeoPoint((int) (latitude * 1000000),
									(int) (longitude * 1000000));
						}
	
						// Stations are always converted from WGS84. The user's position is
						// converted only when it came from GPS and is otherwise used as passed.
						if (isGPS) {
							myPOI = CoordinateConvert.fromWgs84ToBaidu(myPOI);
						}
	
						// 计算距离
						int dis = (int) (Math.abs(myPOI.getLatitudeE6()
								- arrive_baidu.getLatitudeE6())
								* 111000.0 / 1E6 + Math.abs(myPOI
								.getLongitudeE6()
								- arrive_baidu.getLongitudeE6())
								* 90460.0 / 1E6);
						// Walking time uses the unrounded distance at 60 metres per minute plus
						// one, so 291 m gives 5 minutes.
						int time = (dis / 60) + 1;// 动态添加计算出的步行时间
	
						// Above 100 m the shown distance rounds up to the next hundred, even from
						// an exact hundred: 291 becomes 300 and 200 also becomes 300.
						if (dis > 100) {
							dis = (dis / 100) * 100 + 100;
						}
	
						// Passing latitude before longitude makes directionText describe where the
						// stop lies as seen from the user.
						String dir = directionText(myPOI.getLatitudeE6(),
								myPOI.getLongitudeE6(), arrive_baidu.getLatitudeE6(),
								arrive_baidu.getLongitudeE6());// 计算方位
	
						// 车站项
						String topdes = ((RouteInfo) stops.get(k)).getStationName();
						// Dashes in the server's line list are shown as slashes.
						String middes = "相关线路:"+((RouteInfo) stops.get(k)).getBusLines().replace("-", "/");
						String bottomdes = "距离:" + dis + "米(在您的" + dir + "方向),步行约"
								+ time + "分钟可达";
						// headdes and topdes both carry the station name.
						map.put("headdes", ((RouteInfo) stops.get(k)).getStationName());
						map.put("topdes", topdes);
						map.put("middes", middes);
						map.put("bottomdes", bottomdes);
						listItems.add(map);
					}
					k++;
				}
			} else {
				Toast.makeText(getApplicationContext(), "没有找到附近车站，请确认是否已准确定位!",
						Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			// A bad coordinate string or a conversion error stops the loop; rows built before it
			// are still returned, together with the toast.
			Log.i("168-exception-onCreate:", "onCreate");
			Toast.makeText(getApplicationContext(), "载入附近站点信息出错 :(",
					Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
		return listItems;
	}

	public void btn_back(View view) {
		finish();
	}

	/**
	 * 根据当前位置和刷新标志获取附近车站列表
	 */
	public void requestStops() {
		// Does blocking network I/O through fetchStops, so it runs off the main thread. The uid
		// comes from the awzbus preferences and is empty when no user is stored.
		String userString = null;
		userString = this.getSharedPreferences("awzbus", MODE_PRIVATE).getString("mUser",
				"");
		int status = 1;
		if (isRefresh) {
			status = 0;
		} else {
			status = 1;
		}
		String url_String = "";
		if (isGPS) {
			double lat = latE6 / 1E6;
			double lon = lonE6 / 1E6;
			long time = System.currentTimeMillis(); // 获取当前时间戳
			// The signature is the MD5 of latitude, longitude and timestamp concatenated as
			// strings, for example md5("36.0" + "120.5" + T). It is sent with v=2 next to the same
			// t.
			String sig = "&v=2&sig=" + md5(lat + "" + lon + "" + time);
			url_String = ServerConfig.baseUrl + "GetNearStop.asp?isGPS=1&st="
					+ status + "&Lat=" + lat + "&Lon=" + lon + "&t=" + time
					+ "&uid=" + userString + sig;
		} else {
			GeoPoint myPOI = new GeoPoint(latE6, lonE6);
			GeoPoint myPOIBaidu = CoordinateConvert.fromWgs84ToBaidu(myPOI);

			// Applies the conversion's offset in reverse: the shift that fromWgs84ToBaidu would
			// add at this point is subtracted instead. For example, 36000000 converting to
			// 36006000 gives 2*36000000-36006000 = 35994000.
			int myPOI_tmp_lat = 2 * myPOI.getLatitudeE6()
					- myPOIBaidu.getLatitudeE6();
			int myPOI_tmp_lon = 2 * myPOI.getLongitudeE6()
					- myPOIBaidu.getLongitudeE6();
			double lat = myPOI_tmp_lat / 1E6;
			double lon = myPOI_tmp_lon / 1E6;
			long time = System.currentTimeMillis(); // 获取当前时间戳
			String sig = "&v=2&sig=" + md5(lat + "" + lon + "" + time);
			// isGPS=2 marks these back-shifted coordinates, while isGPS=1 sends the raw GPS ones.
			url_String = ServerConfig.baseUrl + "GetNearStop.asp?isGPS=2&st="
					+ status + "&Lat=" + lat + "&Lon=" + lon + "&t=" + time
					+ "&uid=" + userString + sig;
		}

		try {
			// On failure stops keeps its previous value, which may be null or an older list.
			stops = fetchStops(url_String);
			if (stops != null&& stops.size() > 0) {
				Log.i("600-cars.size()=", stops.size()+ "");	
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.near_search_list);

		listView = (ListView) findViewById(R.id.plc_list);

		// The first load counts as a refresh, so its request carries st=0.
		isRefresh = true;
		isLoaded = false;
		isVisible = true;

		extras = getIntent().getExtras();
		// Missing extras make getExtras return null and crash here. A missing Lat or Lon reads as
		// 0, which showNearbyStops treats as no position.
		latE6 = extras.getInt("Lat");
		lonE6 = extras.getInt("Lon");
		latitude = latE6 / 1E6;
		longitude = lonE6 / 1E6;
		isGPS = extras.getBoolean("isGPS");

		TextView ivTitleName = (TextView) findViewById(R.id.ivTitleName);
		ivTitleName.setText("附近站点列表");

		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置风格为圆形进度条
		progressDialog.setMessage("正在刷新附近站点列表...");
		progressDialog.show();

		// Started only after the position fields and isRefresh are set.
		StopListSearchThread searchThread = new StopListSearchThread(
				this, "");
		searchThread.start();

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	
	/**
	 * 查找附近站点
	 */
	public void search_car(View view) {
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置风格为圆形进度条
		progressDialog.setMessage("正在查找附近站点...");
		progressDialog.show();
		// Set before the thread starts, so this search goes out with st=1.
		isRefresh = false;
		StopListSearchThread searchThread = new StopListSearchThread(
				this, "");
		searchThread.start();
	}

	/**
	 * 跳转到Map页面
	 */
	public void search_map(View view) {

		// Hands the same position and isGPS flag to Nearby_Stop and finishes this screen, so going
		// back does not return to the list.
		Intent intent = new Intent();
		intent.setClass(Nearby_StopList.this, Nearby_Stop.class);

		Bundle bundle = new Bundle();
		bundle.putInt("Lat", latE6);
		bundle.putInt("Lon", lonE6);
		bundle.putBoolean("isGPS", isGPS);
		intent.putExtras(bundle);

		startActivity(intent);
		finish();
	}
	
	/**
	 * 刷新界面
	 */
	public void shuaxin(View view){
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置风格为圆形进度条
		progressDialog.setMessage("正在查找附近站点...");
		progressDialog.show();
		// Unlike search_car, this sends st=0.
		isRefresh = true;
		StopListSearchThread searchThread = new StopListSearchThread(
				this, "");
		searchThread.start();
	}

}
