/*
 * Shows a list of buses near a position passed in through the launching intent. onCreate and the
 * search buttons show a progress dialog and start a NearbyBusListLoader. requestCars builds a
 * signed GetNearBus query from the stored position, and fetchBuses downloads and parses the JSON
 * reply into YouHuiInfo objects kept in cars. refreshView reads cars and, when it holds entries,
 * turns them into list rows with buildItems and shows them with bindAdapter. Each row has a
 * distance, a compass direction from the user, and the bus's heading relative to the user,
 * computed by directionBetween and describeMovement.
 */
package app.locate;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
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

public class Nearby_BusList extends Activity {
    Bundle bundle;
    SimpleAdapter adapter;
    private double myLat;
    private double myLon;
    /**
     * Position in microdegrees (degrees times 1E6) as read from the intent extras; requestCars and
     * search_map use these integers, while myLat and myLon hold the same values in degrees.
     */
    private int rawLat;
    private int rawLon;
    // GPS flag or Baidu public flag
    private boolean isGPS;
    // Selects the "st" parameter of the nearby bus request
    private boolean isRefresh = false;
    /**
     * Set in onCreate; nothing shown in this class reads them back.
     */
    private boolean pending;
    private boolean ready;
    // Status text
    private TextView statusText;
    // ListView data
    private List busItems;
    // ListView
    private ListView busListView;
    /**
     * Latest parsed reply: requestCars writes it, and refreshView and buildItems read it; it stays
     * null until the first successful fetch.
     */
    List<YouHuiInfo> cars = null;
    public ProgressDialog progressDialog = null;
    // ui
    public Handler handler = new NearbyBusListHandler(this);

    /**
     * Returns the MD5 digest as 32 lowercase hex digits, or "" if the platform has no MD5
     * provider; the input is encoded with the platform default charset.
     */
    public static String md5(String string) {
        byte[] hash;
        try {
            hash = MessageDigest.getInstance("MD5").digest(
                    string.getBytes());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
        StringBuilder hex = new StringBuilder(hash.length * 2);
        for (byte b : hash) {
            // Pads single-digit bytes so every byte takes two characters, e.g. 0x0A becomes "0a",
            // not "a"; masking with 0xFF turns a negative byte such as -1 into 255, giving "ff".
            if ((b & 0xFF) < 0x10)
                hex.append("0");
            hex.append(Integer.toHexString(b & 0xFF));
        }
        return hex.toString();
    }

    /**
     * Performs a blocking HTTP GET, so it must not run on the UI thread; network and JSON errors
     * propagate to the caller instead of giving a partial list.
     */
    public static ArrayList fetchBuses(String urlStr) throws IOException,
            JSONException {
        ArrayList<YouHuiInfo> busList = new ArrayList<YouHuiInfo>();

        HttpURLConnection con;
        InputStream is;
        String result = "";
        con = (HttpURLConnection) new URL(urlStr)
                .openConnection();
        con.connect();
        is = con.getInputStream();
        Reader reader = new InputStreamReader(is, "UTF-8");
        BufferedReader bufferedReader = new BufferedReader(reader);
        StringBuffer strBuffer = new StringBuffer();
        String line = null;
        // Lines are appended without separators, which is harmless for JSON because newlines are
        // only whitespace there.
        while ((line = bufferedReader.readLine()) != null) {
            strBuffer.append(line);
        }
        reader.close();
        con.disconnect();
        result = strBuffer.toString();
        Log.i("869-URLReadJson Stop", "getJson......");

        JSONObject jsonObj = new JSONObject(result);

        // The value is discarded, but the call still throws JSONException if the reply has no
        // ResultBack key, so such a reply is rejected.
        jsonObj.getString("ResultBack");
        JSONArray jsonArray = jsonObj.getJSONArray("BusCount");
        int len = jsonArray.length();
        // Every element must carry all the keys read below; a single missing key throws and
        // discards the whole list.
        for (int i = 0; i < len; ++i) {

            YouHuiInfo carInfo = new YouHuiInfo();
            JSONObject s = jsonArray.getJSONObject(i);
            carInfo.setResult(s.getString("Result"));
            // Plate number
            carInfo.setPlateNo(s.getString("BusNo"));
            // Station number
            carInfo.setStationId(s.getString("StationID"));
            // current station name
            carInfo.setStationName(s.getString("StationName"));
            // arrival time
            carInfo.setActTime(s.getString("ActTime"));
            // Bus Number
            carInfo.setBusId(s.getString("BusID"));
            carInfo.setLineId(s.getString("LineID"));
            // Line name
            carInfo.setLineName(s.getString("LineName"));
            // direction
            carInfo.setHeading(s.getString("Direct"));
            // update time
            carInfo.setLastTime(s.getString("LastTime"));
            // longitude
            carInfo.setLongitude(s.getString("Lat_x"));
            // latitude
            carInfo.setLatitude(s.getString("Lon_y"));
            // line direction
            carInfo.setLineDirection(s.getString("Line_Direct"));
            // driving speed
            carInfo.setSpeed(s.getString("Speed"));
            carInfo.setBusDescription(s.getString("BusDes"));

            Log.e("588-StationName="+s.getString("StationName"), "LineName=" + s.getString("LineName"));

            busList.add(carInfo);
        }
        return busList;
    }

    /**
     * Returns the bearing of point 1 as seen from point 0 as a Chinese compass phrase, with the
     * angle measured from the east-west axis and truncated to whole degrees. For example latDis 1
     * and lonDis 2 gives atan(0.5) = 26.56, so 26 and "东偏北26度"; latDis 2 and lonDis 1 gives 63,
     * which is above 45, so it is reported from the north-south axis as "北偏东27度".
     */
    public String directionBetween(double lat0, double lon0, double lat1,
                                   double lon1) {
        String direction = "";
        double latDis = lat1 - lat0;
        double lonDis = lon1 - lon0;
        // The four quadrants are chosen by the signs of the differences; negating the differences
        // inside each branch keeps the atan argument non-negative, so latD is 0 to 90.
        if (lonDis <= 0) {
            if (latDis <= 0) {
                int latD = (int) (Math
                        .atan(-latDis / -lonDis) * 180 / Math.PI);
                if (latD > 45) {
                    direction = "南偏西" + (90 - latD) + "度";
                } else {
                    direction = latD == 0 ? "西" : (latD == -90 ? "南" : ("西偏南"
                            + latD + "度"));
                }
            }
            if (latDis > 0) {
                int latD = (int) (Math.atan(latDis
                        / -lonDis) * 180 / Math.PI);
                if (latD > 45) {
                    direction = "北偏西" + (90 - latD) + "度";
                } else {
                    direction = latD == -90 ? "北" : ("西偏北" + latD + "度");
                }
            }
        }
        if (lonDis > 0) {
            if (latDis <= 0) {
                int latD = (int) (Math.atan(-latDis
                        / lonDis) * 180 / Math.PI);
                if (latD > 45) {
                    direction = "南偏东" + (90 - latD) + "度";
                } else {
                    direction = latD == 0 ? "东" : ("东偏南" + latD + "度");
                }
            }
            if (latDis > 0) {
                int latD = (int) (Math.atan(latDis / lonDis) * 180 / Math.PI);
                if (latD > 45) {
                    direction = "北偏东" + (90 - latD) + "度";
                } else {
                    direction = "东偏北" + latD + "度";
                }
            }
        }
        return direction;
    }

    /**
     * Returns "该车目前静止" when speed is not above zero; otherwise it maps heading to one of eight
     * compass labels and appends the speed and whether the bus is approaching or moving away.
     * Speed or heading strings that are not numbers throw NumberFormatException to the caller.
     */
    public String describeMovement(GeoPoint myPoint, GeoPoint carPoint,
                                   String heading, String speed) {
        String result;
        if (Double.parseDouble(speed) > 0) {
            // Heading in degrees, clockwise from north
            double angle = Double.parseDouble(heading);
            String text = "\n行驶方向:";
            // A heading outside 0 to 360 matches no branch and leaves the label empty after
            // "行驶方向:".
            if (angle >= 0 && angle <= 15 || angle > 345 && angle <= 360) {
                text = "\n行驶方向:" + "北";
            } else if (angle > 15 && angle <= 75) {
                text = "\n行驶方向:" + "东北";
            } else if (angle > 75 && angle < 105) {
                text = "\n行驶方向:" + "东";
            } else if (angle >= 105 && angle <= 165) {
                text = "\n行驶方向:" + "东南";
            } else if (angle > 165 && angle < 195) {
                text = "\n行驶方向:" + "南";
            } else if (angle >= 195 && angle <= 255) {
                text = "\n行驶方向:" + "西南";
            } else if (angle > 255 && angle < 285) {
                text = "\n行驶方向:" + "西";
            } else if (angle >= 285 && angle <= 345) {
                text = "\n行驶方向:" + "西北";
            }
            String withSpeed = text + ",速度:" + speed + "公里/小时";
            int myLonE6 = myPoint.getLongitudeE6();
            int carLonE6 = carPoint.getLongitudeE6();
            int myLatE6 = myPoint.getLatitudeE6();
            int carLatE6 = carPoint.getLatitudeE6();
            int lonDis = carLonE6 - myLonE6;
            int latDis = carLatE6 - myLatE6;
            // The bus is approaching when its heading points back towards the user's side
            boolean approaching = lonDis >= 0 && latDis > 0 && angle >= 172 && angle <= 278
                    || lonDis < 0 && latDis >= 0 && angle >= 82 && angle <= 188
                    || lonDis < 0 && latDis < 0
                    && (angle >= 0 && angle <= 98 || angle >= 352 && angle <= 360)
                    || lonDis > 0 && latDis <= 0
                    && (angle >= 262 && angle <= 360 || angle >= 0 && angle <= 8);
            result = approaching ? withSpeed + ",正靠近您" : withSpeed + ",正远离您";
        } else {
            result = "该车目前静止";
        }
        return result;
    }

    /**
     * Only proceeds when both coordinates are non-zero. A null cars list only resets the status
     * text, an empty one shows a "no buses" message, and a non-empty one rebuilds and rebinds the
     * rows.
     */
    public void refreshView() {
        statusText = ((TextView) findViewById(R.id.textView));
        if ((myLat != 0 && myLon != 0)) {
            try {
                if (cars != null) {
                    if (cars.size() > 0) {
                        statusText.setText("请选择车辆  共找到" + cars.size() + "辆车");
                        if (busItems != null) {
                            // Clears the old row list before it is replaced by a new one from
                            // buildItems.
                            this.busItems.clear();
                        }
                        busItems = buildItems();
                        bindAdapter(busItems);
                    }
                    if (cars.size() == 0) {
                        statusText.setText("附近可能没有车,可刷新重新搜索");
                        Toast.makeText(this, "附近可能没有车,可刷新重新搜索", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    statusText.setText("附近车辆");
                }
            } catch (Throwable e) {
                statusText.setText("获取附近公交车信息失败 请返回重试");
                e.printStackTrace();
            }

        } else {
            Toast.makeText(this, "请先确定您的位置!请返回定位界面选择您的位置",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Creates a new adapter on each call, mapping the row map keys in order onto the item layout's
     * views, and attaches BusListItemClickListener to the list.
     */
    public void bindAdapter(List list) {
        try {
            adapter = new SimpleAdapter(this,
                    list, R.layout.nearbuslistitem, new String[]{
                    "PIC", "headdes", "topdes", "bottomdes",
                    "middes"}, new int[]{R.id.head, R.id.headdes,
                    R.id.topdes, R.id.bottomdes, R.id.middes});
            // Bind Adapter
            busListView.setAdapter(adapter);
            busListView
                    .setOnItemClickListener(new BusListItemClickListener(this));

        } catch (Exception ex) {
            Log.i("562-exception-onCreate:", "onCreate");
            Toast.makeText(getApplicationContext(), "展现附近车辆数据出错 :(",
                    Toast.LENGTH_SHORT).show();
            ex.printStackTrace();
        }
        // The list can be empty even when cars is not, because buildItems skips "Err" entries, so
        // this message covers that case too.
        if (list.size() == 0) {
            Toast.makeText(getApplicationContext(), "没有找到附近车辆信息",
                    Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Builds one map per usable bus in cars. Entries whose Result is "Err" are skipped, so a row's
     * position can differ from its "ID", which is the index into cars.
     */
    public List buildItems() {
        HashMap m;
        List listItems = new ArrayList();
        // Reads cars.size() before the null check below, so this method expects a non-null cars;
        // refreshView only calls it when cars is non-empty.
        Log.i("336-cars.size()：", cars.size() + "");
        try {
            int carsSize = cars.size();
            if (cars != null && carsSize > 0) {
                for (int i = 0; i < cars.size(); i++) {
                    if ("Err".equals(cars.get(i).getResult())) {
                        continue;
                    }

                    m = new HashMap();
                    m.put("PIC", R.drawable.bus);
                    m.put("ID", i);
                    // The bus GeoPoint takes its longitude from Lat_x (getLongitude) and its
                    // latitude from Lon_y (getLatitude). A value that does not parse throws and
                    // ends the whole loop through the catch below, leaving listItems with only the
                    // rows built so far.
                    int longitude = (int) (Double.parseDouble(cars.get(i).getLongitude()) * 1E6);
                    int latitude = (int) (Double.parseDouble(cars.get(i).getLatitude()) * 1E6);
                    GeoPoint point = new GeoPoint(latitude, longitude);

                    // Bus coordinates are taken as WGS84 and always converted to Baidu
                    // coordinates; the user's position below is converted only when isGPS is set,
                    // so both end up in the same system.
                    GeoPoint pointConvert = CoordinateConvert
                            .fromWgs84ToBaidu(point);
                    // My position
                    double tmpLat = 3.5422769E7;
                    double tmpLon = 1.19533325E8;
                    // The fixed fallback position is used only when either stored coordinate is
                    // zero.
                    if (myLat != 0 && myLon != 0) {
                        tmpLon = myLon * 1E6;
                        tmpLat = myLat * 1E6;
                    }

                    GeoPoint location = new GeoPoint((int) tmpLat, (int) tmpLon);

                    if (isGPS) {
                        location = CoordinateConvert.fromWgs84ToBaidu(location);
                    }
                    // Distance in metres as the sum of the latitude and longitude differences,
                    // each scaled by its own metres-per-degree factor, not a straight-line
                    // distance. Example: a latitude difference of 1000 microdegrees and none in
                    // longitude gives 1000 * 111000 / 1E6 = 111 m.
                    int distance = (int) (Math.abs(location.getLatitudeE6()
                            - pointConvert.getLatitudeE6())
                            * 111000.0 / 1E6 + Math.abs(location
                            .getLongitudeE6()
                            - pointConvert.getLongitudeE6())
                            * 90460.0 / 1E6);
                    // busTime is (distance / 500) + 1, so 0 to 499 m gives 1 and 500 m gives 2. It
                    // is computed before the rounding step.
                    int busTime = (distance / 500) + 1;
                    // Rounds distances above 100 m up to the next hundred, counting an exact
                    // hundred as one more: 111 becomes 200 and 300 becomes 400; 100 or less is
                    // left unchanged.
                    if (distance > 100) {
                        distance = (distance / 100) * 100 + 100;
                    }
                    String carDirection = describeMovement(location,
                            pointConvert, cars.get(i).getHeading(), cars.get(i)
                                    .getSpeed());
                    String userDirection = directionBetween(location.getLatitudeE6(),
                            location.getLongitudeE6(), pointConvert.getLatitudeE6(),
                            pointConvert.getLongitudeE6());
                    if ("0633".equals(ServerConfig.lineIdParam)) {
                    }
                    String topdes = cars.get(i).getLineName() + " " + cars.get(i).busDescription;
                    // The station name is compared with the literal text "null", so a missing
                    // station shows only the update time.
                    String middes = "null".equals(cars.get(i).getStationName()) ? "更新时间:" + cars.get(i).getLastTime() : "当前站点:" + cars.get(i).getStationName() + "\n更新时间:" + cars.get(i).getLastTime();
                    String bottomdes = "距离:" + distance + "米(在您的" + userDirection + "方向)" + carDirection;
                    // The plate number is shown after a fixed two-character prefix.
                    m.put("headdes", "鲁L" + cars.get(i).getPlateNo());
                    m.put("topdes", topdes);
                    m.put("middes", middes);
                    m.put("bottomdes", bottomdes);
                    listItems.add(m);
                }
            } else {
                Toast.makeText(getApplicationContext(), "没有找到附近车辆，请确认是否已准确定位或者未在车辆运行时间!",
                        Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ex) {
            Log.i("168-exception-onCreate:", "onCreate");
            Toast.makeText(getApplicationContext(), "载入附近车辆信息出错 :(",
                    Toast.LENGTH_SHORT).show();
            ex.printStackTrace();
        }
        return listItems;
    }

    public void btn_back(View v) {
        this.finish();
    }

    /**
     * Builds the GetNearBus query and replaces cars with the parsed reply. On any failure the
     * exception is only printed and cars keeps its previous value, which may be null.
     */
    public void requestCars() {
        // The user id comes from the "awzbus" preferences and is sent as an empty uid when no
        // "mUser" value is stored.
        String mUser = this.getSharedPreferences("awzbus", Context.MODE_PRIVATE)
                .getString("mUser", "");
        int status = 1;
        // First loads and the refresh button send st=0; the search button sends st=1.
        if (isRefresh) {
            status = 0;
        } else {
            status = 1;
        }

        String site = "";
        if (isGPS) {
            double tmpLat = rawLat / 1E6;
            double tmpLon = rawLon / 1E6;
            long t = System.currentTimeMillis();

            String v = "&v=2";
            // The signature is the MD5 of the latitude text, longitude text and millisecond
            // timestamp joined with no separators; the same t is sent as a parameter so the server
            // can check it.
            String sig = v + "&sig=" + md5(tmpLat + "" + tmpLon + t);
            site = "GetNearBus.asp?isGPS=1&st=" + status + "&Lat=" + tmpLat
                    + "&Lon=" + tmpLon + "&t=" + t + "&uid=" + mUser + sig;
        } else {
            // Positions that are not GPS are taken as already offset, and the offset is subtracted
            // by mirroring: src = 2 * t - b. For example t = 1000 and b = 1300 gives 700, the same
            // distance on the other side of t.
            GeoPoint tPoi = new GeoPoint(rawLat, rawLon);
            GeoPoint bPoi = CoordinateConvert.fromWgs84ToBaidu(tPoi);
            // Reverse the WGS84 -> Baidu offset
            int srcLat = tPoi.getLatitudeE6() * 2
                    - bPoi.getLatitudeE6();
            int srcLon = tPoi.getLongitudeE6() * 2
                    - bPoi.getLongitudeE6();

            double tmpLat = srcLat / 1E6;
            double tmpLon = srcLon / 1E6;
            long t = System.currentTimeMillis();

            String v = "&v=2";
            String sig = v + "&sig=" + md5(tmpLat + "" + tmpLon + t);
            site = "GetNearBus.asp?isGPS=2&st=" + status + "&Lat=" + tmpLat
                    + "&Lon=" + tmpLon + "&t=" + t + "&uid=" + mUser + sig;
        }
        try {
            String url = ServerConfig.baseUrl + site;
            // Runs the network call in this method, so it must be called off the UI thread.
            cars = fetchBuses(url);
            if (cars != null && cars.size() > 0)
                Log.i("600-cars.size()=", cars.size() + "");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Remove the title
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.near_search_list);
        busListView = (ListView) findViewById(R.id.plc_list);

        // The first load uses the refresh status (st=0) in the query.
        isRefresh = true;
        pending = false;
        ready = true;
        bundle = this.getIntent().getExtras();
        // The extras must contain a bundle; the Lat and Lon ints are microdegrees, and missing
        // keys read as 0, which refreshView treats as "no position".
        rawLat = bundle.getInt("Lat");
        rawLon = bundle.getInt("Lon");
        myLat = rawLat / 1E6;
        myLon = rawLon / 1E6;
        isGPS = bundle.getBoolean("isGPS");

        ((TextView) findViewById(R.id.ivTitleName)).setText("附近公交车列表");

        // The dialog reference is stored in a public field so other code can dismiss it once
        // loading ends.
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("正在刷新附近公交车列表...");
        progressDialog.show();
        (new NearbyBusListLoader(Nearby_BusList.this, "")).start();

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
     * Search button: same load as refresh but sends st=1; each call replaces progressDialog with a
     * new dialog.
     */
    public void search_car(View v) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("正在查找附近公交车...");
        progressDialog.show();

        this.isRefresh = false;
        (new NearbyBusListLoader(Nearby_BusList.this, "")).start();
    }

    /**
     * Opens the map view with the same raw position and isGPS flag, then finishes this activity so
     * it leaves the back stack.
     */
    public void search_map(View v) {
        Intent i = new Intent();
        i.setClass(this, Nearby_Bus.class);
        Bundle extras = new Bundle();
        extras.putInt("Lat", rawLat);
        extras.putInt("Lon", rawLon);
        extras.putBoolean("isGPS", isGPS);
        i.putExtras(extras);
        startActivity(i);
        finish();
    }

    /**
     * Refresh button: shows a new dialog, sets isRefresh so the query sends st=0, and starts a new
     * loader.
     */
    public void shuaxin(View v) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("正在查找附近公交车...");
        progressDialog.show();
        this.isRefresh = true;
        (new NearbyBusListLoader(Nearby_BusList.this, "")).start();
    }

}
