/*
 * Shows offers ("youhui") near the user, or across the whole city, as a list. Each row gives the
 * distance and compass direction from the user's position. onCreate reads the position in
 * microdegrees and a GPS flag from the intent extras, shows a spinner and starts YouHuiLoadThread.
 * search_car and shuaxin do the same after setting isNearby, which loadNearby sends to the server
 * as st. loadNearby builds an MD5-signed request and stores the parsed records in youHuis.
 * refreshView turns those records into row maps with buildListItems and binds them with showList.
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

public class Nearby_YouHuiList extends Activity{
	private TextView statusText;
	// 定位地址
	private int latE6;
	private int lngE6;
	/**
	 * The same position in degrees (latE6 / 1e6); a zero in either value means no position, which
	 * refreshView and buildListItems test for.
	 */
	private double latitude;
	private double longitude;
	
	Bundle extras; //  启动参数
	/**
	 * From the "isGPS" extra; it picks the request form in loadNearby and decides whether
	 * buildListItems converts the user point from WGS84 to Baidu coordinates.
	 */
	private boolean isGps;
	private boolean isNearby; //  当前附近优惠还是全城优惠
	private boolean isSorted;
	private boolean isReady;
	private ListView listView;
	/**
	 * StopItem records from the last successful fetch; null until then, and left as it was when a
	 * fetch throws.
	 */
	List<StopItem> youHuis = null;
	public ProgressDialog progressDialog = null;
	/**
	 * Created together with the activity, so it is bound to the looper of the thread that
	 * constructs the activity.
	 */
	public Handler uiHandler = new YouHuiListHandler(this);

	
	SimpleAdapter adapter;
	/**
	 * Row maps last built by buildListItems and bound by showList.
	 */
	private List youHuiItems;



    /**
     * Returns the lowercase hex MD5 of the string's bytes in the platform default charset, or ""
     * if MD5 is unavailable.
     */
    public static String md5(String string) {

        byte[] hash;
        try {

            hash = MessageDigest.getInstance("MD5").digest(string.getBytes());

            StringBuilder hex = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                // Pads bytes below 0x10 so every byte gives two digits, e.g. 0x0A becomes "0a"
                // rather than "a".
                if ((b & 0xFF) < 0x10){
                    hex.append("0");
                }
                hex.append(Integer.toHexString(b & 0xFF));
            }
            return hex.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }
    

    
    

	/**
	 * 读取字节流Json数组
	 */
	public static ArrayList fetchYouHuis(String urlString) throws 
			IOException, JSONException {
		
		ArrayList arrayList = new ArrayList();
		// Blocks on the network, so it must not run on the UI thread; IO and JSON errors propagate
		// to the caller.
		URL url = new URL(urlString);
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		connection.connect();
		
		// 从连接对象获取输入流
		InputStream in = connection.getInputStream();
		Reader rd = new InputStreamReader(in, "UTF-8");
		BufferedReader reader = new BufferedReader(rd);  
		StringBuffer builder = new StringBuffer();
		
		// 把Json数据放到一起
		while (true) {
			// Lines are joined with no separator; JSON needs no line breaks, so the parsed result
			// is the same.
			String line = reader.readLine();
			if (line != null)
				builder.append(line);
			else break;
		}
		rd.close();
		connection.disconnect();		
		Log.i("869-URLReadJson Stop", "getJson......");			
		
		JSONObject jsonObject = new JSONObject(builder.toString());
		// The value is discarded, but getString throws JSONException if "ResultBack" is absent, so
		// the response must contain it.
		jsonObject.getString("ResultBack");
		// Records come from the "StopCount" array; each element must carry all seven keys read
		// below, or the whole fetch fails with JSONException.
		JSONArray jsonArray = jsonObject.getJSONArray("StopCount");
		
		int arrayCount = jsonArray.length();
		for (int i=0;i<arrayCount;i++){
		    StopItem stopItem = new StopItem();
			JSONObject tmpObject =  jsonArray.getJSONObject(i);
			stopItem.setYouHuiId(tmpObject.getString("YouHuiID"));
			stopItem.setAddress(tmpObject.getString("YouHuiAddr"));
			stopItem.setDescription(tmpObject.getString("YouHuiDes"));
			stopItem.setUrl(tmpObject.getString("YouHuiURL"));  
			stopItem.setTitle(tmpObject.getString("YouHuiName"));
			// location_x is stored as the longitude and location_y as the latitude, both kept as
			// text.
			stopItem.setLongitude(tmpObject.getString("location_x"));
			stopItem.setLatitude(tmpObject.getString("location_y"));
			Log.e("452-YouHuiName="+tmpObject.getString("YouHuiName"), "YouHuiURL="+tmpObject.getString("YouHuiURL"));
			
			arrayList.add(stopItem);
		}
		return arrayList;
	}
	
	/**
	 * 自定义2点之间方位算法，用于界面显示方位
	 */
	public String getDirection(double LatE61,double LonE61,double LatE62,double LonE62) {
		// The first pair feeds detX and the second feeds detY; buildListItems passes (latitude,
		// longitude) in microdegrees, so detX is the latitude change and detY the longitude
		// change.
		double jindu1=LatE61,weidu1=LonE61,jindu2=LatE62,weidu2=LonE62;
		String direction="";
		
		double detX=0,detY=0;
		int angle=0;
		
		detX=jindu2 -jindu1;
		detY=weidu2 -weidu1;
		
		// Each branch takes atan of a non-negative ratio and truncates it to whole degrees, 0..90.
		// Up to 45 the angle is named from the first axis; above 45 it becomes 90 minus the angle,
		// named from the other axis. Example: detX=-3, detY=-1 gives atan(3) = 71, so "南偏西19度".
		if(detY<=0){
			if(detX<=0){
				// When detY is 0 the divisor is -0.0. A negative detX then gives negative
				// infinity, atan gives -90 and the result is "南". A detX of 0 gives NaN, which
				// casts to 0 and yields "西".
				angle=(int) (Math.atan(-detX/-detY)*180/Math.PI);
				if(angle<=45){
					if(angle==0) 
						{direction="西";}
					else if(angle==-90)
						{direction="南";}
					else
						{direction="西偏南"+angle+"度";}
				}
				else{
						angle=90-angle;
						direction="南偏西"+angle+"度";					
				}
			}
			if(detX>0){
				// When detY is 0, detX/-0.0 is negative infinity, so angle becomes -90 and the
				// result is "北".
				angle=(int) (Math.atan(detX/-detY)*180/Math.PI);
				if(angle<=45){
					if(angle==-90)
						{direction="北";}
					else
						{direction="西偏北"+angle+"度";}
				}
				else{
						angle=90-angle;
						direction="北偏西"+angle+"度";
				}
	
			}

		}
		if(detY>0){
			if(detX<=0){
				// A detX of 0 gives -0.0, whose atan casts to 0, so the result is "东".
				angle=(int) (Math.atan(-detX/detY)*180/Math.PI);
				if(angle<=45){
					if(angle==0) 
						{direction="东";}
					else
						{direction="东偏南"+angle+"度";}
				}
				else{
						angle=90-angle;
						direction="南偏东"+angle+"度";					
				}
			}
			if(detX>0){
				angle=(int) (Math.atan(detX/detY)*180/Math.PI);
				if(angle<=45){
						direction="东偏北"+angle+"度";
				}
				else{
						angle=90-angle;
						direction="北偏东"+angle+"度";
				}
				
			}

		}
		// Stays "" only when detY is NaN, since both outer tests then fail.
		return direction;
		
	}
	
	/* 刷新显示控件状态
	 * */
	public void refreshView(){
		statusText = (TextView) this.findViewById(R.id.textView);

		// Nothing is rebuilt without a position; a null youHuis means nothing has been fetched
		// yet, and only the heading text is shown.
		if ((latitude != 0)&&(longitude != 0)){
			try{                                                                                                                                                    
			if (youHuis!=null){
				if(youHuis.size()>0){                                                                                                                                            
					statusText.setText("请选择优惠  共找到" + youHuis.size() + "个优惠");
					// Clears the old rows before replacing them with fresh maps from youHuis.
					if(youHuiItems!=null) {youHuiItems.clear() ;}
						youHuiItems = buildListItems();
						                                                                                                                        						
					showList(youHuiItems);
				}
				if(youHuis.size()==0){
					statusText.setText("附近可能没有优惠,可刷新重新搜索");
					Toast.makeText(this, "附近可能没有优惠,可刷新重新搜索", Toast.LENGTH_SHORT).show();
				}

			}else{
				statusText.setText("附近优惠");
			}
			
			}catch(Throwable e){
				// Any Throwable raised while building or binding ends here and is reported in the
				// status text.
				statusText.setText("获取附近优惠信息失败 请返回重试");
				e.printStackTrace();
			}
		}else{
			Toast.makeText(this, "请先确定您的位置!请返回定位界面选择您的位置", Toast.LENGTH_SHORT).show();
		}

	}
	
	public void showList(List list){
		try{                                
                                                                                                                                                        
		// Keys map to views by position (PIC→head, headdes→headdes, topdes→topdes,
		// bottomdes→bottomdes, middes→middes), so every row map must supply these keys.
		adapter = new SimpleAdapter(this, list, R.layout.nearyouhuilistitem, new String[] { "PIC",
				"headdes", "topdes", "bottomdes", "middes" }, new int[] { R.id.head, R.id.headdes,
				R.id.topdes, R.id.bottomdes, R.id.middes});
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new YouHuiItemClickListener(this));		
		}catch(Exception e){
			Log.i("562-exception-onCreate:","onCreate");
			Toast.makeText(getApplicationContext(), "展现附近优惠数据出错 :(", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}

		// Runs even after a binding failure, so an empty list always also gets this toast.
		if (list.size()== 0){
			Toast.makeText(getApplicationContext(), "没有找到附近优惠信息", Toast.LENGTH_SHORT).show();			
		}
	}
	
	/**
	 * Makes one row map for each youHuis record whose result is not "Err", holding an icon, the
	 * title, the description and a distance-and-direction line. On any exception it shows a toast
	 * and returns the rows built so far.
	 */
	public List buildListItems(){
		List list = new ArrayList();
		Log.i("336-cars.size()：", youHuis.size()+"");
		try{
			int count=youHuis.size();
	        if ((youHuis != null)&& count>0){                                                                                                                                                    
	        	for (int i=0;i<youHuis.size();i++){
	        		// Rows whose result is "Err" are skipped, so row positions and "ID" can differ.
	        		if (!"Err".equals (youHuis.get(i).getResult() ) ){
				Map map = new HashMap();
				map.put("PIC", R.drawable.youhui);
				map.put("ID", i);  //順序編號
				
				// Degrees become truncated microdegrees, e.g. "119.5" gives 119500000; a
				// non-numeric value throws and ends the loop through the catch.
				int cLon=(int)(1000000*Double.parseDouble(youHuis.get(i).getLongitude() ));
				int cLat=(int)(1000000*Double.parseDouble(youHuis.get(i).getLatitude() ));

				// Record points are always converted from WGS84 to Baidu coordinates; the user
				// point is converted only when isGps is set.
				GeoPoint youHuiPoint = CoordinateConvert.fromWgs84ToBaidu(new GeoPoint(cLat,cLon));
				
				double uLat, uLon;
				
				if ((latitude!=0)&&(longitude!=0)){
					uLon=(longitude*1000000); 
					uLat=(latitude*1000000);
				}else{// 未定位时的默认位置
					uLon=119533325.0;
					uLat=35422769.0;
				}

				GeoPoint ptCurrent =new GeoPoint((int)uLat, (int)uLon);
		

				int travelDistance;  //单位米
				int distTime;  //单位分钟
			     
				if(isGps){
				  ptCurrent=CoordinateConvert.fromWgs84ToBaidu(ptCurrent);
				}

				// Approximate metres: |Δlat| × 111000 plus |Δlon| × 90460 per degree, added
				// together rather than combined as a straight line. Example: Δlat 1000 and Δlon
				// 2000 microdegrees give 111 + 180.92, which the cast makes 291 m.
				travelDistance=(int)(Math.abs(ptCurrent.getLatitudeE6()-youHuiPoint.getLatitudeE6())*111000.0/1e6
						            +Math.abs(ptCurrent.getLongitudeE6()-youHuiPoint.getLongitudeE6())*90460.0/1e6);
				
				// Assumes 60 m per minute plus one minute: 291 m gives 5.
				distTime=travelDistance/60+1;
				
				// Above 100 m the distance rises to the next hundred: 291 becomes 300, and an
				// exact 200 also becomes 300; 100 or less is kept as it is.
				if (travelDistance>100){
					int iDiv;
					iDiv=travelDistance/100;
					iDiv=iDiv*100;
					travelDistance=iDiv+100;
				}				
				String direction="";//北偏东45度，南偏西 45度
				direction=getDirection(ptCurrent.getLatitudeE6(),ptCurrent.getLongitudeE6(),youHuiPoint.getLatitudeE6(),youHuiPoint.getLongitudeE6());

				String tDes=youHuis.get(i).getTitle() ; 
				
				String mDes="详细信息:"+youHuis.get(i).getDescription();
				String bDes="距离:"+travelDistance+"米(在您的"+direction+"方向)";
				
				// Titles longer than 8 characters are cut to 8 plus ".." for the head line; topdes
				// keeps the full title.
				map.put("headdes", youHuis.get(i).getTitle().length()>8? (youHuis.get(i).getTitle().substring(0, 8)+".."):(youHuis.get(i).getTitle()));
				map.put("topdes", tDes);
				map.put("middes", mDes);
				map.put("bottomdes", bDes);
				list.add(map);
	        		}
	        	}	        		
			}else{
				// Reached when youHuis is empty.
				Toast.makeText(getApplicationContext(), "没有找到附近优惠，请确认是否已准确定位!", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			Log.i("168-exception-onCreate:","onCreate");
			Toast.makeText(getApplicationContext(), "载入附近优惠信息出错 :(", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
		return list;
	}
	
	public void btn_back(View v) {
		finish();
	}
	
	/**
	 * Sends a signed GetNearYouHui.asp request for the current position and stores the result in
	 * youHuis. Network and parse failures are only printed, so youHuis keeps its previous value.
	 */
	public void loadNearby() {
		// The uid is the saved "mUser" preference, or "" when none is stored.
		String mUser = getSharedPreferences("awzbus", MODE_PRIVATE).getString("mUser", "");

		// st=0 asks for nearby offers and st=1 for city-wide ones; search_car sets the latter.
		int st=isNearby?0:1;
		if (isGps) {
			 // With isGPS=1 the raw position is sent in degrees, e.g. a latE6 of 35422769 becomes
			 // 35.422769.
			 double x=latE6/1e6;
			 double y=lngE6/1e6;
			 long t=System.currentTimeMillis();
			 
			// sig is the MD5 of latitude, longitude and the millisecond time joined as text; the
			// same t goes into the query, so the sent values match what was hashed.
			String sig = md5(x+""+ y+""+ t);
			String sigVals="&v=2&sig="+sig;
			
			String uri = ServerConfig.baseUrl+"GetNearYouHui.asp?";
			String params = "isGPS=1&st="+st+"&Lat=" + x
					+ "&Lon=" + y+ "&t="+ t+"&uid="+mUser;
			params=params+sigVals;
			String url = uri + params;
			try {
				youHuis=fetchYouHuis(url);
			
				if (youHuis != null && youHuis.size() > 0) {
					Log.i("600-cars.size()=", youHuis.size()+"");
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			GeoPoint point=new GeoPoint(latE6, lngE6);
			GeoPoint baiduPoint=CoordinateConvert.fromWgs84ToBaidu(point);
			// 按百度坐标的偏移量反推原始坐标
			int srcLatE6=point.getLatitudeE6()*2-baiduPoint.getLatitudeE6();
			int srcLngE6=point.getLongitudeE6()*2-baiduPoint.getLongitudeE6();
			double x=srcLatE6/1e6;
			double y=srcLngE6/1e6;
			long t=System.currentTimeMillis();
			
			String sig = md5(x+""+ y+""+ t);
			String sigVals="&v=2&sig="+sig;
			
			
			String uri = ServerConfig.baseUrl+"GetNearYouHui.asp?";
			String params = "isGPS=2&st="+st+"&Lat=" + x
					+ "&Lon=" + y+ "&t="+ t+"&uid="+mUser;
		    params=params+sigVals;
			String url = uri + params;
			
			try {
				youHuis=fetchYouHuis(url);
			
				if (youHuis != null && youHuis.size() > 0) {
					Log.i("600-cars.size()=", youHuis.size()+"");
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	

	/**
	 * 启动时执行
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);	//关闭默认标题栏
		setContentView(R.layout.near_search_list);
		listView= (ListView) this.findViewById(R.id.plc_list);

		isNearby=true;
		isSorted=false;
		isReady=true;
		// getExtras() must not be null; a missing "Lat" or "Lon" reads as 0, which later brings up
		// the locate-first toast.
		extras = this.getIntent().getExtras();		
		latE6 = extras.getInt("Lat");
		lngE6 = extras.getInt("Lon");
        latitude = latE6/1e6;
        longitude = lngE6/1e6;
		isGps = extras.getBoolean("isGPS");
		((TextView) findViewById(R.id.ivTitleName)).setText("附近优惠列表");

		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("正在刷新附近优惠列表...");
		progressDialog.show();
		
		// Loading runs on YouHuiLoadThread rather than here, because fetchYouHuis blocks on the
		// network.
		new YouHuiLoadThread(this, "").start();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {		

		super.onResume();

	}

	public void search_car(View v) {

		// Each search replaces progressDialog with a new dialog, so the field refers to the latest
		// one.
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("正在查找附近优惠...");
		progressDialog.show();	
		
		// isNearby=false makes the next loadNearby send st=1.
		isNearby=false;
		new YouHuiLoadThread(this, "").start();
		 
	}

	public void search_map(View v) {
		
		Intent intent=new Intent(); 
		intent.setClass(Nearby_YouHuiList.this,  Nearby_YouHui.class); 
		 
	Bundle bundle=new Bundle(); 
	 // Passes on the same position and GPS flag, then finishes so the map screen replaces this
	 // one.
	 bundle.putInt("Lat", latE6);
	 bundle.putInt("Lon", lngE6); bundle.putBoolean("isGPS", isGps); 
	 intent.putExtras(bundle); 
	 startActivity(intent);
	 finish();
	}
	
	public void shuaxin(View v) {

		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("正在查找附近优惠...");
		progressDialog.show();			
		// Returns to nearby mode (st=0) before reloading.
		isNearby=true;
		new YouHuiLoadThread(this, "").start();
	}
}
