/*
 * Shows discount offers near a position on a Baidu map. onCreate sets up the map manager and map
 * view, takes the position from the intent extras or a built-in default, then showLoading shows a
 * spinner and starts YouHuiSearchThread. loadNearby builds a signed query URL from the position,
 * and fetchYouHuiList downloads the JSON and parses it into StopItem objects stored in youHuiList.
 * showYouHuiMarkers turns that list into map markers plus one for the current position. latitude
 * and longitude are shared integer microdegree values read by the loading, marker and list steps,
 * and shuaxin clears the overlays and repeats the load.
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

public class Nearby_YouHui extends Activity {
    public ProgressDialog progressDialog = null;


    private String logTag = "Taxi_Main";


    // map view
    MapView mapView = null;
    /**
     * Position in microdegrees (degrees × 1,000,000), the unit GeoPoint takes; loadNearby divides
     * by 1000000 to get decimal degrees for the URL.
     */
    int latitude, longitude;
    /**
     * Chooses between the isGPS=1 query with the raw coordinates and the isGPS=2 query with
     * shifted coordinates in loadNearby; onCreate sets it to false.
     */
    boolean isGps;
    /**
     * Filled by loadNearby and read by showYouHuiMarkers; stays null until a fetch succeeds.
     */
    List<StopItem> youHuiList = null;


    boolean searching = false;


    Button backButton = null;
    Button moreButton = null;
    Button cancelButton = null;
    LinearLayout buttonBar = null;


    private Button satelliteButton = null;
    private Button locateButton = null;
    private Button listButton = null;
    String searchKeyword = "";
    String searchText = "";
    int selectedIndex;


    Button zoomInButton = null;
    Button zoomOutButton = null;


    public MKMapViewListener mapListener = null;


    private YouHuiOverlay youHuiOverlay = null;
    PopupOverlay popupOverlay = null;


    /**
     * allItems is rebuilt in showYouHuiMarkers from the overlay's items, including the
     * current-position marker when the list is non-empty.
     */
    public ArrayList allItems = null;
    public ArrayList items = null;
    TextView popupInfoView = null;
    private View popupView = null;
    View popupInfoContainer = null;
    private View overlayView = null;
    private View emptyView = null;
    Button popupButton = null;
    private MapView.LayoutParams popupLayoutParams = null;


    OverlayItem selectedItem = null;


    private MapController mapController = null;
    Button refreshButton = null;
    Button mapModeButton = null;


    public EditText searchInput;
    /**
     * Both handlers are built during field initialization with a reference to this activity,
     * before onCreate runs.
     */
    public Handler mapHandler = new YouHuiQueryHandler(this);


    Handler listHandler = new YouHuiStatusHandler(this);

    /**
     * Returns the MD5 digest as lowercase hex, or "" when MD5 is unavailable, in which case the
     * URL carries an empty sig value.
     */
    public static String md5(String string) {
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so the digest of non-ASCII input depends
            // on it.
            byte[] bytes = md5.digest(string.getBytes());
            StringBuilder result = new StringBuilder();
            for (byte b : bytes) {
                // Masking with 0xff stops sign extension, so byte -1 becomes "ff" rather than
                // "ffffffff"; a single digit such as "a" is padded to "0a", giving 32 characters
                // in all.
                String temp = Integer.toHexString(b & 0xff);
                if (temp.length() < 2) {
                    temp = "0" + temp;
                }
                result.append(temp);
            }
            return result.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Performs a blocking HTTP GET and then parses the result; Android does not allow network
     * calls on the main thread, so this must run on a worker thread. Connection, read or JSON
     * errors are thrown rather than returning a partial list.
     */
    public static ArrayList<StopItem> fetchYouHuiList(String path)
            throws IOException, JSONException {

        // 4.返回数据
        ArrayList<StopItem> youHuis = new ArrayList<StopItem>();

        // 2.根据创建URL
        URL url = new URL(path);
        // 3.打开连接
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();

        // 开启连接
        connection.connect();
        // 获取到流
        InputStream inputStream = connection.getInputStream();

        // 转成字符串
        InputStreamReader isr = new InputStreamReader(inputStream, "UTF-8");
        BufferedReader reader = new BufferedReader(isr);
        StringBuffer buffer = new StringBuffer();
        String tempLine = null;

        // readLine drops line terminators, so the body becomes a single line; JSON tolerates this
        // because newlines are only whitespace between tokens.
        while ((tempLine = reader.readLine()) != null) {
            buffer.append(tempLine);
        }

        isr.close();

        connection.disconnect();
        Log.i("345-URLReadJson Stop", "getJson......");

        JSONObject jsonobj = new JSONObject(buffer.toString());
        // The value is unused, but the call still throws JSONException if ResultBack is missing,
        // which rejects the whole response.
        jsonobj.getString("ResultBack");
        JSONArray array = jsonobj.getJSONArray("StopCount");

        int count = array.length();

        // 4.返回数据
        for (int i = 0; i < count; i++) {
            // Every field is read with getString, so one missing key in any element aborts the
            // whole parse and no list is returned.
            StopItem stopData = new StopItem();
            JSONObject object = array.getJSONObject(i);
            stopData.setResult(object.getString("Result"));
            stopData.setYouHuiId(object.getString("YouHuiID"));
            stopData.setAddress(object.getString("YouHuiAddr"));
            stopData.setDescription(object.getString("YouHuiDes"));
            stopData.setUrl(object.getString("YouHuiURL"));
            stopData.setTitle(object.getString("YouHuiName"));
            // location_x is stored as the longitude and location_y as the latitude.
            stopData.setLongitude(object.getString("location_x"));
            stopData.setLatitude(object.getString("location_y"));
            Log.e("452-YouHuiName=" + object.getString("YouHuiName"), "YouHuiURL=" + object.getString("YouHuiURL"));
            youHuis.add(stopData);
        }

        return youHuis;
    }

    /**
     * Click handler that opens Nearby_YouHuiList with the current microdegree position; isGPS is
     * passed as false whatever the isGps field holds.
     */
    public void Liebiao(View v) {
        Intent intent = new Intent();
        intent.setClass(this, Nearby_YouHuiList.class);
        Bundle bd = new Bundle();
        bd.putInt("Lat", latitude);
        bd.putInt("Lon", longitude);
        bd.putBoolean("isGPS", false);
        intent.putExtras(bd);
        startActivity(intent);
    }

    /**
     * Runs synchronously on the calling thread: it builds the query URL and fetches into
     * youHuiList. Any failure is only logged, so youHuiList keeps its previous value.
     */
    public void loadNearby() {
        SharedPreferences sp = getSharedPreferences("awzbus", MODE_PRIVATE);
        String mUser = sp.getString("mUser", "");
        int mMapType = 0;
        // The st parameter is 1 when isSatellite is false and 0 when it is true.
        if (!isSatellite) {
            mMapType = 1;
        }
        String url = "";
        if (isGps) {
            double lat = (double) latitude / 1000000;
            double lon = (double) longitude / 1000000;

            long t = System.currentTimeMillis();

            // The signature is the MD5 of latitude, longitude and timestamp joined as decimal
            // text; with lat 35.422769, lon 119.533325 and t 1000 it hashes
            // "35.422769119.5333251000". The same three values also appear in the URL.
            final String sign = "&v=2&sig=" + md5(lat + "" + lon + "" + t);

            url = ServerConfig.baseUrl + "GetNearYouHui.asp?isGPS=1&st=" + mMapType + "&Lat=" + lat + "&Lon=" + lon + "&t=" + t + "&uid=" + mUser + sign;
        } else {
            // Treats the stored position as WGS84 and converts it with the Baidu SDK, only to
            // measure the conversion offset used below.
            GeoPoint point = new GeoPoint(latitude, longitude);

            GeoPoint baiduPoint = CoordinateConvert.fromWgs84ToBaidu(point);

            // Reflects point across its Baidu-converted point: end = 2*point - baiduPoint moves the
            // coordinate the same offset in the opposite direction. For example, latitudeE6
            // 35422769 converting to 35428769 gives 35416769.
            int endLat = point.getLatitudeE6() * 2 - baiduPoint.getLatitudeE6();
            int endLng = point.getLongitudeE6() * 2 - baiduPoint.getLongitudeE6();

            double lat = (double) endLat / 1000000;
            double lon = (double) endLng / 1000000;

            long t = System.currentTimeMillis();

            final String sign = "&v=2&sig=" + md5(lat + "" + lon + "" + t);

            // Unlike the isGps branch, the coordinates sent here differ from the position held in
            // latitude and longitude.
            url = ServerConfig.baseUrl + "GetNearYouHui.asp?isGPS=2&st=" + mMapType + "&Lat=" + lat + "&Lon=" + lon + "&t=" + t + "&uid=" + mUser + sign;
        }

        try {
            //查询
            Log.e("url", url);
            youHuiList = fetchYouHuiList(url);

            Log.e("bus.size", youHuiList.size() + "");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The button label decides the new state: "地图" switches the label to "卫星" and saves SATELLITE
     * as true, and "卫星" does the reverse. Any other label leaves satellite false.
     */
    public void toggleSatellite() {
        boolean satellite = false;
        String buttonText = satelliteButton.getText().toString();
        if ("地图".equals(buttonText)) {
            satelliteButton.setText("卫星");
            satellite = true;
        } else if ("卫星".equals(buttonText)) {
            satelliteButton.setText("地图");
            satellite = false;
        }

        SharedPreferences sp = getSharedPreferences("awzbus", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("SATELLITE", satellite);
        editor.commit();

        // setSatellite receives the inverse of the saved flag, so saving true turns satellite
        // imagery off on the map view.
        mapView.setSatellite(!satellite);
    }

    public void btn_back(View v) {
        finish();
    }

    public void btn_more(View v) {

    }


    private boolean isSatellite;


    /**
     * The popup is hidden before the overlays are removed, and refresh redraws the map so the
     * cleared markers disappear at once.
     */
    public void clearOverlays() {
        // 隐藏当前弹出框
        if (popupOverlay != null) {
            popupOverlay.hidePop();
        }
        // 清除地图所有Overlay覆盖物
        mapView.getOverlays().clear();
        mapView.refresh();
    }


    public TextView titleView;


    /**
     * Needs youHuiList to be non-null and the map view to be ready. Each call creates new overlay
     * and popup objects rather than reusing the old ones.
     */
    public void showYouHuiMarkers() {

        youHuiOverlay = new YouHuiOverlay(this, getResources().getDrawable(R.drawable.youhui), this, mapView);
        youHuiOverlay.removeAll();
        mapView.getOverlays().clear();

        int count = youHuiList.size();

        if (count >= 1) {
            // One extra slot holds the current-position marker at index count; for example, 3
            // offers fill indexes 0 to 2 and the user marker goes at 3. With an empty list no
            // marker is added, not even the user's.
            OverlayItem[] overlayItems = new OverlayItem[count + 1];

            for (int i = 0; i < youHuiList.size(); i++) {
                // The local named lat holds the longitude text scaled to microdegrees and lon
                // holds the latitude, so GeoPoint(lon, lat) below still receives the latitude
                // first. The int cast truncates toward zero.
                int lat = (int) (Double.parseDouble(youHuiList.get(i).getLongitude()) * 1E6);
                int lon = (int) (Double.parseDouble(youHuiList.get(i).getLatitude()) * 1E6);

                Log.e(youHuiList.get(i).getTitle() + " " + youHuiList.get(i).getAddress(), youHuiList.get(i).getLongitude() + " " + youHuiList.get(i).getLatitude());

                GeoPoint point = new GeoPoint(lon, lat);

                // Server coordinates are treated as WGS84 and converted to Baidu coordinates
                // before display.
                GeoPoint baiduPoint = CoordinateConvert.fromWgs84ToBaidu(point);

                overlayItems[i] = new OverlayItem(baiduPoint, youHuiList.get(i).getTitle(), "");

                overlayItems[i].setMarker(getResources().getDrawable(R.drawable.youhui));
                youHuiOverlay.addItem(overlayItems[i]);

            }

            // The current position is placed without conversion, unlike the offer markers.
            GeoPoint pt = new GeoPoint(latitude, longitude);
            overlayItems[count] = new OverlayItem(pt, "我的位置", "");
            overlayItems[count].setMarker(getResources().getDrawable(R.drawable.carman));
            youHuiOverlay.addItem(overlayItems[count]);
        }

        // Filled after all markers are added, so it includes the user marker when one was added.
        allItems = new ArrayList();
        allItems.addAll(youHuiOverlay.getAllItem());
        mapView.getOverlays().add(youHuiOverlay);
        GeoPoint pt = new GeoPoint(latitude, longitude);
        // 设置可视区域的中心点
        mapController.setCenter(pt);
        mapView.refresh();

        // The popup view, its text view and its button are built fresh on each call, and
        // YouHuiPopupClickListener receives this activity.
        popupView = getLayoutInflater().inflate(R.layout.popview, null);
        popupInfoContainer = popupView.findViewById(R.id.popinfo);
        popupInfoView = (TextView) popupView.findViewById(R.id.tv_info);
        popupButton = new Button(this);
        popupButton.setBackgroundResource(R.drawable.popup);

        YouHuiPopupClickListener popListener = new YouHuiPopupClickListener(this);
        popupOverlay = new PopupOverlay(mapView, popListener);

    }

    /**
     * Requires the progressDialog created in onCreate. The dialog is shown before the search
     * thread starts, and YouHuiSearchThread is given an empty keyword.
     */
    public void showLoading() {
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("正在查找附近优惠...");
        progressDialog.show();
        // 查询
        YouHuiSearchThread thread = new YouHuiSearchThread(this, "");
        thread.start();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // 使用地图sdk前需先初始化BMapManager.
            MapApplication app = (MapApplication) this.getApplication();
            // The manager is stored on the application object, so a manager created by an earlier
            // activity is reused instead of being initialized again.
            if (app.mBMapManager == null) {
                app.mBMapManager = new BMapManager(getApplicationContext());

                app.mBMapManager.init(new MapApplication.MyGeneralListener());
            }
            // Inflating the layout, which creates the MapView, comes after the manager check.
            setContentView(R.layout.near_bus_map);


            isGps = false;
            selectedIndex = 0;

            mapView = (MapView) findViewById(R.id.bmapView);
            //缩放控制

            mapController = mapView.getController();
            mapController.enableClick(true);
            mapController.setZoom(16);


            progressDialog = new ProgressDialog(this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

            items = new ArrayList();

            Bundle b = getIntent().getExtras();
            // Without extras, a built-in microdegree position is used; both branches center the
            // map and start the search in the same way.
            if (b == null) {
                longitude = 119533325;
                latitude = 35422769;

                GeoPoint point = new GeoPoint(latitude, longitude);
                mapView.getController().setCenter(point);
                showLoading();
            } else {
                // Lat and Lon extras are expected in microdegrees; getInt returns 0 for a missing
                // key.
                latitude = b.getInt("Lat");
                longitude = b.getInt("Lon");

                GeoPoint point = new GeoPoint(latitude, longitude);
                mapView.getController().setCenter(point);
                showLoading();

            }

            titleView = (TextView) findViewById(R.id.map_title);
            titleView.setText("周边优惠");

            // This is set up after showLoading, so the search thread is already running when the
            // listener is attached.
            satelliteButton = (Button) findViewById(R.id.tv_weixing);
            satelliteButton.setOnClickListener(new YouHuiSatelliteClickListener(
                    this));
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "智慧公交地图初始化失败，请确认网络连接正常并返回重试", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        // Lifecycle calls are forwarded to the Baidu MapView, which manages its own rendering
        // resources.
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

    /**
     * Refresh click handler: clears the markers and popup, then reruns the search with the current
     * position.
     */
    public void shuaxin(View v) {
        try {

            clearOverlays();
            showLoading();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "暂时无法刷新附近优惠信息，请确认网络连接正常并返回重试",
                    Toast.LENGTH_SHORT).show();
        }

    }



}
