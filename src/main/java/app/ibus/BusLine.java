/*
 * Shows one bus line in real time, including its stops, the vehicles currently running and alerts
 * for a boarding stop and an alighting stop. onCreate reads the stored pay status, points and ad
 * settings from the "awzbus" preferences, and either prompts the user or spends points, or lets
 * the query proceed. If the query proceeds, it binds the views from the intent extras and calls
 * queryStations, which starts RouteQueryThread. fetchRouteData fills stations from server JSON, in
 * which each real stop is followed by a blank spacer entry. showStopList builds the Gallery and
 * resolves stopIndex and stopToIndex, and computeStopIndexes turns carList into a comma-delimited
 * position string. startNetService registers BusReceiver and passes the alert station IDs to
 * NetService, and onDestroy unregisters and stops both through stopNetService.
 */
package app.ibus;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import cn.waps.AppConnect;

import com.baidu.mobads.InterstitialAd;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.youmi.android.offers.PointsManager;
import net.youmi.android.spot.SpotManager;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.analytics.agent.StatisticsAgent;

/**
 * 某路实时公交线路 
 */
public class BusLine extends Activity{

	/* Handle each of the message from thread  */
	public Handler handler = new BusLineLoadHandler(this);
	/**
	 * Assigned in onCreate from the system notification service.
	 */
	NotificationManager notificationManager;
	
	/**
	 * Its adapter is a RoadAdapter built over this activity, created in showStopList.
	 */
	public  Gallery roadGallery; //公交路线站点
	/**
	 * Indexes into stations, which counts spacer entries too. -1 means the stop is not located
	 * yet; onCreate sets -1 and showStopList resolves it.
	 */
	public Integer stopIndex,stopToIndex;//上车站点，下车站点
	public ImageView upIndicator,downIndicator,busChangeMessage;
	/**
	 * Has the form ",1,5," with 1-based station positions. computeStopIndexes rebuilds it, and
	 * queryStations resets it to "," when carList exists.
	 */
	public String stopIndexes;//notice站点位置
	/**
	 * Real stops sit at even indexes and blank spacers at odd indexes, in the layout produced by
	 * loadRouteJson.
	 */
	ArrayList<QueryResult> stations=null;//路线站点数据
	public ArrayList<BusLineDetail> carList=null; //运行车辆数据
	RoadAdapter roadAdapter; //站点适配器
	public TextView busChangeText; //公交消息提示
	public TextView stopUpView, stopDownView; //上行,下行调标签
	/**
	 * Come from the ALARMUP and ALARMDOWN intent extras and are forwarded unchanged to NetService.
	 */
	boolean alarmUp, alarmDown;
	/**
	 * onCreate sets both to false, and they become the initial states of the two notice toggles.
	 */
	boolean upNotice, downNotice;
	ToggleButton upNoticeToggle,downNoticeToggle;
	/**
	 * direction is "1" for the up direction and "2" for the down direction. onCreate defaults it
	 * to "1", and a suffix in lineName can override it.
	 */
	public String lineId,lineName,direction;
	/**
	 * busNumber starts as "", and startNetService sends it as BUSNO only when it is not empty. The
	 * two station IDs are "-1" when no alert stop can be chosen.
	 */
	public String busNumber,extraText, extraText2, stopStationId, stopToStationId;
	public String stopName,stopToName;
	
	/**网络服务状态广播接收器 */
	BusReceiver statusReceiver;
	/**
	 * Serves both as the broadcast action that statusReceiver listens for and as the SrvID extra
	 * handed to NetService.
	 */
	private String serviceAction = "BusLine";
	/**
	 * 查询进度对话框
	 */
	public ProgressDialog progressDialog = null;
	/**
	 * Assigned only inside the bundle branch of onCreate; showStopList later uses it to set the
	 * title.
	 */
	public TextView titleView;
	
	/**
	* 广告检查与计数
	 */
	boolean adShown;
	/**
	 * Only when this is true does onCreate go on to bind views and start the route query.
	 */
	boolean queried=false;
	/**
	 * Loaded from "adAlarm". It grows with each counted ad, but it is written back only while it
	 * is 6 or less.
	 */
	int adShowCount = 0;
	/**
	 * Read from "isPay" with default "0". "3" and "5" enable ads; "1" to "5" allow querying
	 * without spending points.
	 */
	String payStatus = "0";
	String password = "";
	/**
	 * Read from "ADtype". "0" selects the SpotManager ad, "1" the AppConnect pop ad and "2" the
	 * InterstitialAd.
	 */
	String adType = "1"; 
	
	/**
	 * Static because the static loadRouteJson sets it: false when isMyAD is "" or "0", true
	 * otherwise.
	 */
	static boolean adEnabled = false;
	/**
	 * These statics are overwritten by each loadRouteJson call, so they hold the values of the
	 * most recent route fetch in the process.
	 */
	public static String adUrl;
	public static String adString;
	public static String adMode;
	public static String adLink;
	public static String aboutLine;
	public static String aboutId;
	/**
	 * A value of 0 means setupAdViews leaves the button's layout color unchanged.
	 */
	public static  int adColor;
	public static int bgColor;
	/**
	 * 百度插屏广告
	 */
	InterstitialAd interstitialAd;
	
	/**
	 * MD5加密
	 * @param s
	 * @return
	 */
	public static String md5(String s) {
		  // Hashes the bytes of s in the platform default charset and writes each digest byte as
		  // two lowercase hex digits. For example, byte 0x0A gives b=10, which is at most 0xF, so
		  // "0" is prepended to "a", giving "0a". The padding keeps the result at 32 characters.
		  try {
			  MessageDigest md5 = MessageDigest.getInstance("MD5");
			  md5.update(s.getBytes());
			  byte[] md = md5.digest();
			  StringBuffer sb = new StringBuffer();
			  for (int i = 0; i < md.length; i++) {
			  int b = (0xFF & md[i]);
			  if (b <= 0xF) sb.append("0");
			  sb.append(Integer.toHexString(b));
			  }
			 
			  return	sb.toString();
			 
		  } catch (NoSuchAlgorithmException e) {
			  e.printStackTrace();
		  }
		 // Reached only if the MD5 algorithm is unavailable; the caller then sends an empty
		 // signature.
		 return "";
	} 
	
	/**
	* 保存历史查询
	* @param type:1查车辆历史; 2线路历史; 3站点历史; 
	* @param name:输入关键字
 	*/
	final void saveHistory(int type,String name){
		   // The lookup key is the pair (name, type). name goes through String.valueOf, so a null
		   // name is stored as the text "null".
		   Cursor mHisCursor = null;  
		  Log.i("Addhis_inputsLists","typ="+type+" str=" + name);
		  BusDatabaseHelper bh = new BusDatabaseHelper(getApplicationContext());
		  bh.open();
		  bh.close();
		  SQLiteDatabase dbh= SQLiteDatabase.openOrCreateDatabase(BusDatabaseHelper.dataPath +"/"+ "ibus150318.db", null);
		  try{
			 String nameArg = String.valueOf(name);
			 // name is bound as a parameter, while the integer type is concatenated directly into
			 // the SQL.
			 String sql = "select his_id,his_string,his_type,his_count,his_time from his_inputs where his_string=? AND his_type="+ type;
				Log.i("his", sql);
				if (dbh.isOpen() ) { Log.i("database isOpen()", "his"); }
				 else {  dbh = SQLiteDatabase.openDatabase( BusDatabaseHelper.dataPath+"/"+ "ibus150318.db", 
				    		null, SQLiteDatabase.OPEN_READWRITE);    }
				 
				  mHisCursor= dbh.rawQuery(sql, new String[]{nameArg});
				  Log.i("database.rawQuery", "his");
			 // Works as an upsert. An existing (name, type) row gets the current timestamp with
			 // his_count set back to 1; otherwise a row is inserted with count 1. his_count is
			 // therefore 1 after every save.
			 if(mHisCursor.getCount()>0){
				 Log.i("cursor.getCount()", mHisCursor.getCount()+"");
				 dbh.execSQL ("update his_inputs set his_string=?,"+ "his_type="+ type +",his_count=1,"+
				  		  "his_time=? where his_string=? AND his_type="+ type,
				  		  new Object[]{nameArg, (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(new Date()), nameArg});
			  
			     }
			    else{ 
				    	dbh.execSQL ("insert into his_inputs(his_string,his_type,his_time,his_count) values (?," + type + ",?,1)",
						 	new Object[]{nameArg, (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(new Date())});
				    }
		  }
	      catch ( Exception e ){
	    	  e.printStackTrace();
	      }
		  finally{
	            // Only the cursor is closed here. Any exception above is just logged, so a failed
	            // save leaves the history unchanged without telling the user.
	            if (mHisCursor != null) { if (!mHisCursor.isClosed()) mHisCursor.close();  }
	        }
		   
	 }
	
	/**
	* 是否已知消息，如果知道，就不再显示提交到服务器
	* @param flag
	* @param bmsgkey
	* @param detail
 	* @return
	 */
	private boolean isKnownMessage(String flag,String bmsgkey,String detail){ 
		 // Defaults to false, so a query error or a missing row counts as an unknown message.
		 boolean	known=false ;
		 Cursor mMsgCursor = null;
		  Log.i("Busline", "know_msg BusDb");
		  BusDatabaseHelper bh = new BusDatabaseHelper(BusLine.this);
		  bh.open();
		  bh.close();
		  SQLiteDatabase dbh= SQLiteDatabase.openOrCreateDatabase(BusDatabaseHelper.dataPath +"/"+ "ibus150318.db", null);
    	   
		  try{
			  //按关键字，类别，用户选择，去查询know_msg表（已知消息）
			  String sql = "select * from know_msg where msg_string=? AND msg_type=? AND iknow=1 AND msg_id=?";
			  Log.i("know_msg", sql);
			  if (dbh.isOpen() ) { Log.i("database isOpen()", "know_msg"); }
				 else {  dbh = SQLiteDatabase.openDatabase( BusDatabaseHelper.dataPath+"/"+ "ibus150318.db", 
				    		null, SQLiteDatabase.OPEN_READWRITE);    }
			  // The bindings are detail to msg_string, flag to msg_type and bmsgkey to msg_id.
			  // showStopList passes ("0", aboutId, lineId), so lineId is matched against
			  // msg_string and aboutId against msg_id.
			  mMsgCursor= dbh.rawQuery(sql, new String[]{String.valueOf(detail), String.valueOf(flag), String.valueOf(bmsgkey)});
			  Log.i("database.rawQuery", "know_msg");
			 // Any matching row with iknow=1 means the user has already acknowledged this message.
			 if(mMsgCursor.getCount()>0){
				 Log.i("cursor.getCount()", "know_msg:"+mMsgCursor.getCount());
				 known =true;
			 }
		  }
	      catch ( Exception e ){
	    	  e.printStackTrace();
	      }
		  finally{
	            if (mMsgCursor != null) { if (!mMsgCursor.isClosed())   mMsgCursor.close();  }
	        }
		
		return known;
	}
	/**
	 * 解析Json字符串
	 * @input: url为路线json连接地址
	 * @output :ArrayList<QueryResult>
	*/
	public  static ArrayList loadRouteJson(String url) throws IOException,JSONException{

		// Reads the whole response as UTF-8 into one string, dropping line breaks, and parses it
		// as a single JSON object. Each key read below must be present, since getString and getInt
		// throw JSONException on a missing key.
		ArrayList list = new ArrayList();  //存放QueryResult的列表
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		 conn.connect(); //建立连接
		
		//开始读取流,网路读取要用InputStream，而不是FileInputStream
		InputStream instream = conn.getInputStream();
		//通过流创建 Reader
		Reader read = new InputStreamReader(instream,"UTF-8");
		//创建缓冲
		BufferedReader bufferedReader = new BufferedReader(read);
		String line;
		StringBuffer strbuf = new StringBuffer();//String是不变的，而StringBuffer的内容是可变的。
		while((line =bufferedReader.readLine()) != null){
			strbuf.append(line);
		}
		//关闭数据流
		read.close();
		//断开连接
		conn.disconnect();
		Log.i("869-URLReadJson Stop","getJson......");
		//生成json对象，以及数组
		JSONObject jsonObj = new JSONObject(strbuf.toString());
		// The value is discarded, but the key must still exist or parsing stops here.
		jsonObj.getString("ResultBack");
		aboutLine = jsonObj.getString("AboutLine");
		aboutId = jsonObj.getString("AboutID");
		adMode = jsonObj.getString("isMyAD");
		// Ads are disabled only when isMyAD is "" or "0"; any other value enables them.
		if("".equals(adMode) || "0".equals(adMode)){
			adEnabled =false;  //不显示广告
		}else{
			adEnabled =true; 
		}
		adUrl = jsonObj.getString("AdURL");
		adLink = jsonObj.getString("AdLink");
		adColor = jsonObj.getInt("AdColor");
		bgColor = jsonObj.getInt("BgColor");
		adString = jsonObj.getString("AdString");
		
		// Each CarCount element becomes one QueryResult followed by a blank spacer with status
		// "Ok" and empty IDs, so the stop at position n lands at index 2n.
		JSONArray itemsJson=jsonObj.getJSONArray("CarCount");
		int numItems = itemsJson.length();
		Log.i("876-Json Size="+numItems,"AboutLine="+aboutLine);
		for(int i=0;i<numItems;i++){
			QueryResult    queryResult = new QueryResult();
			JSONObject   busItemJson= itemsJson.getJSONObject(i);
			//根据生成的json载入详细实体
			queryResult.setStatus(busItemJson.getString("Result"));
			queryResult.setLineId(busItemJson.getString("LineNo"));
			queryResult.setStationNo(busItemJson.getString("StationNo"));
			queryResult.setStationId(busItemJson.getString("StationID"));
			queryResult.setStopName(busItemJson.getString("StationName"));
			queryResult.setLongitude(busItemJson.getString("location_x"));
			queryResult.setLatitude(busItemJson.getString("location_y"));
		    Log.i("876-StationName="+busItemJson.getString("StationName"), "StationID="+busItemJson.getString("StationID"));
			
			list.add(queryResult);//加入链表
			//站点之间插入空白项
			QueryResult    nullQueryResult= new QueryResult();
			nullQueryResult.setStatus("Ok");
			nullQueryResult.setStationNo("");
			nullQueryResult.setStationId("");
			nullQueryResult.setStopName("");
			list.add(nullQueryResult);
		}
		// Drops the trailing spacer only when the list has more than 2 entries. Three stops give 6
		// entries, trimmed to 5; a single stop keeps its spacer at 2 entries; an empty array
		// returns an empty list.
		if (list.size() > 2)
			list.remove(list.size() - 1);//删除末尾的空白项
		return list;

	}

/**
 * 停止网络后台模块
 */
    private void stopNetService() {
		// Does anything only while a receiver is registered, and then clears statusReceiver so
		// that a second call does nothing.
		try {
			Log.i("", "stopping Netservice");
	        if (statusReceiver != null) {
	            stopService(new Intent(this, NetService.class));
	            unregisterReceiver(statusReceiver);
	            statusReceiver=null;
	            }
		}
		catch (Exception e) {
			 e.printStackTrace();
			Toast.makeText(getApplicationContext(), "444车辆实时查询后台服务模块销毁失败，请检查网络连接并重新启动程序", Toast.LENGTH_SHORT).show();
		}
    }

    
    	/**
		 * 显示插屏广告
		 */
	public void showSpotAd(){
		try{
         // Runs only for payStatus "3" or "5", and only once SpotManager reports its ads loaded.
         if("3".equals(payStatus)  || "5".equals(payStatus)){
				//check SpotAD is Ready  
			if (SpotManager.getInstance(BusLine.this).checkLoadComplete()){
			  SpotManager.getInstance(getApplicationContext()).setSpotOrientation(0); // 设置广告方向
			  // adShown is reset just before showing. The counting block below runs only if
			  // adShown is true again when showSpotAds returns, which needs the listener, given
			  // this activity, to have set it.
			  adShown=false;
			  //显示插屏广告
			  SpotManager.getInstance(BusLine.this).showSpotAds(BusLine.this, new BusLineSpotDialogListener(this));
			  if(adShown){
		   		  // The toast appears while the count is at most 5, and the count is saved while
		   		  // it is at most 6. For example, count 5 shows the toast, becomes 6 and is saved;
		   		  // count 6 shows no toast, becomes 7 and is not saved.
		   		  if(adShowCount <= 5){ Toast.makeText(getApplicationContext(), "提示:免费用户将会展示一段广告，付费后将不会展示，感谢您的支持！", Toast.LENGTH_SHORT).show();}
		   	 	  adShowCount++;
		   	 	  
		   	 	 if(adShowCount <= 6){//只要保存6次，超过不保存
		   	 	        SharedPreferences settings = getSharedPreferences("awzbus", MODE_PRIVATE);
		    	     	SharedPreferences.Editor preferencesEditor = settings.edit();
		    	     	preferencesEditor.putInt("adAlarm", adShowCount);
		    	     	preferencesEditor.commit();
		   	 	        }
		   	 	   //启动广告线程，提交服务器
			       AdSubmitThread adSubSpotThread=new AdSubmitThread(BusLine.this,"");
		           adSubSpotThread.start();
		               }
		         }
         }
         } 
		catch ( Exception e ){
			e.printStackTrace();
      }
	}

	/**
	 * 显示应用墙广告
	 */
    public void showPopAd(){
    	// Unlike showSpotAd, adShown is set to true before showing, so the counting and reporting
    	// block runs whenever AppConnect reports a pop ad available.
    	try{
              if("3".equals(payStatus) || "5".equals(payStatus)){
   			   if(AppConnect.getInstance(this).hasPopAd(this)){
   				   //设置数据无加载提示layout
   			    	adShown=true;
   					AppConnect.getInstance(this).setPopAdNoDataListener(new PopAdListener(BusLine.this));
   					AppConnect.getInstance(this).showPopAd(this);
   				    if(adShown){
   				   		  if(adShowCount <= 5){ Toast.makeText(getApplicationContext(), "提示:免费用户将会展示一段广告，付费后将不会展示，感谢您的支持！", Toast.LENGTH_SHORT).show();}
   				   	 	  adShowCount++;
   				   	 	  
   				   	 	 if(adShowCount <= 6){//只要保存6次，超过不保存
   				   	 	        SharedPreferences settings = getSharedPreferences("awzbus", MODE_PRIVATE);
   				    	     	SharedPreferences.Editor preferencesEditor = settings.edit();
   				    	     	preferencesEditor.putInt("adAlarm", adShowCount);
   				    	     	preferencesEditor.commit();
   				   	 	        }
   				   	 	 //启动广告线程，提交服务器
   					     AdSubmitThread adSubAppThread=new AdSubmitThread(BusLine.this,"");
   				         adSubAppThread.start();
   				               }
   		            }
              }
		    } 
	    catch ( Exception e ){
			e.printStackTrace();
         }
	}
	
	/**
	 * 0返回
	 * @param view
	 */
	public void btn_back(View view){
		finish();
	}

	/**
	 * 第一个跳转页
	 * @param view
	 */
	public void btn_more(View view) {
        // Passes stations and carList as list extras, so their elements must be serializable. The
        // indexes are sent as strings, so an unresolved index arrives as "-1".
        Intent intent = new Intent();
        intent.setClass(BusLine.this, MainTopRightDialog.class);
        intent.putExtra("LINE",lineName);
        intent.putExtra("LINEID",lineId);
        intent.putExtra("GOBACK",direction);
        intent.putExtra("BusStop",stations);
        intent.putExtra("BusRun",carList);
        intent.putExtra("setPosDown",stopToIndex+"");
        intent.putExtra("setPos",stopIndex+"");
        intent.putExtra("STOPStationID",stopStationId);
        intent.putExtra("STOPTOStationID",stopToStationId);
        startActivity(intent);
	}
	
	/**
	 * 公交消息
	 * @param view
	 */
	public void bus_msg(View view){
	     Log.i("bus_msg click:"+aboutId, "bus_msg");
	    // Opens the message screen only when the last route JSON reported AboutLine "Ok", the same
	    // condition showStopList uses for the new-message hint.
	    if("Ok".equals(aboutLine)){
	    	Log.i("AboutID:"+aboutId, "");
		  Intent intent = new Intent();
          intent.setClass(getApplicationContext(), Bus_Msg.class);
          Bundle bundle = new Bundle();//该类用作携带数据
          bundle.putString("ID", aboutId);
          bundle.putString("LINEID", lineId);
          intent.putExtras(bundle);//附带上额外的数据
          startActivity(intent);
	}
	}
	
	/**
	 * 百度插屏广告
	 */
	public void showInterstitialAd(){
	try{
	   // interstitialAd is created in onCreate only for payStatus "3" or "5" with adType "2". When
	   // it is not ready, loadAd is requested so that a later call can show it.
	   if(("3".equals(payStatus)  || "5".equals(payStatus)) && interstitialAd.isAdReady()){
			 // Set before showing, so the counting block below always follows a successful showAd
			 // call.
			 adShown=true;
			 interstitialAd.setListener(new InterstitialAdListener(BusLine.this));
			 interstitialAd.showAd(BusLine.this);
			  if(adShown){
			   		  if(adShowCount <= 5){ Toast.makeText(getApplicationContext(), "提示:免费用户将会展示一段广告，付费后将不会展示，感谢您的支持！", Toast.LENGTH_SHORT).show();}
			   	 	  adShowCount++;
			   	 	  
			   	 	 if(adShowCount <= 6){//只要保存6次，超过不保存
			   	 	        SharedPreferences settings = getSharedPreferences("awzbus", MODE_PRIVATE);
			    	     	SharedPreferences.Editor preferencesEditor = settings.edit();
			    	     	preferencesEditor.putInt("adAlarm", adShowCount);
			    	     	preferencesEditor.commit();
			   	 	        }
			   	 	 //广告线程，提交服务器
				     AdSubmitThread adSubInterstialThread=new AdSubmitThread(BusLine.this,"");
			         adSubInterstialThread.start();
			               }
		            } else{
		            	    interstitialAd.loadAd();
                          }
	 }  
	catch ( Exception e ){
		e.printStackTrace();
    }
	}
    
	/**
	 * web广告
	 */
	@SuppressLint("SetJavaScriptEnabled")
	public void setupAdViews(){
		 // The server-driven ad comes from the static fields set by loadRouteJson. onCreate calls
		 // this before the route query, so those fields reflect the previous fetch in this
		 // process, or their defaults on first use.
		 Log.e("isMyAD="+adMode+" AdString:" +adString,"AdLink:"+adLink);
		 try{
		   if(adEnabled){
			   if("1".equals(adMode) ){  //网页广告
	    		          WebView wv =(WebView)findViewById(R.id.wv);
	 					  wv.getSettings().setAllowFileAccess(false);
	    			      wv.getSettings().setJavaScriptEnabled(true);
                          //转化为可存储数据的webview
	    				  wv.getSettings().setDomStorageEnabled(true);
	    				  wv.setVisibility(View.VISIBLE);
	    				  // Pages loaded from adUrl reach AdJsBridge through the JavaScript name
	    				  // "openBrowser".
	    				  wv.addJavascriptInterface(new AdJsBridge(BusLine.this), "openBrowser");
	    			      wv.loadUrl(adUrl);
	    	   }
           if("2".equals(adMode) ){ //按钮   
	    	      Button b = ( Button)findViewById(R.id.adButton);
	    	      b.setText(adString);
	    	      Log.e("isMyAD=2 按钮"+adString,"AdLink:"+adLink);
	    	      // A color of 0 is treated as not set, so the button keeps its layout colors.
	    	      if( bgColor != 0 ){
	    	    	  b.setBackgroundColor(bgColor);
	    	      }
	    	      if( adColor != 0){
	    	    	  b.setTextColor(adColor);
	    	      }
	    	      b.setVisibility(View.VISIBLE);
	    	      b.setOnClickListener ( new AdButtonClickListener(BusLine.this) );
	       }
	   }
	       //检查一下是否已显示广告
	      if(!adShown){ 
	    	  if(adType.equals("0")){//穿插
	    		  showSpotAd();
	    	  }
	    	  if(adType.equals("1")){//应用墙
	    		  showPopAd();
	    	  }
	    	  if(adType.equals("2")){ //百度插屏
	    		  showInterstitialAd();
	    	  }
	      }
	  
		 }  catch ( Exception e ){
				e.printStackTrace();
		    }
	}
	
	/**
	 * 启动线程查询当前车等信息   
	 */
	
 	public void queryStations(){
 		       // progressDialog must already exist; onCreate creates it just before calling this.
 		       progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER );
		       progressDialog.setMessage("正在查找...");
		       progressDialog.show();
		        
		       // Clearing the old vehicles and markers keeps stale positions from showing while
		       // the new query runs.
		       if(carList!=null){
		    	 carList.clear();
		    	 stopIndexes=",";
		       }
		       //启动线程
		  RouteQueryThread busRunThread=new RouteQueryThread(this,"");
		  busRunThread.start();
 	}
   
	public void startNetService() {
				Log.i("", "onClick: starting Netservice");
				try{
					// The receiver is created once but registered on every call, and
					// stopNetService is what unregisters it.
					if(statusReceiver == null){ statusReceiver=new BusReceiver(this);}
            //Intent是android一个重要的概念，它主要主要用途如下 （1）明确地指定启动某个Activity。 （2）明确地指定启动某个Service。 （3）启动某个应用程序。 （4）发布一个广播。   
				   	IntentFilter intentFilter = new IntentFilter();//创建一个IntentFilter对象，匹配intent与应用组件
	            intentFilter.addAction(serviceAction);//匹配网络服务发出的广播
	            registerReceiver(statusReceiver, intentFilter);//注册BroadcastReceiver并且添加索意到意图过滤器
	            SharedPreferences settings = getSharedPreferences("awzbus", MODE_PRIVATE);
                // Both settings count stops ahead of the target stop at which to alert, with a
                // default of 1.
                int nAlarmStopNo = settings.getInt("AlarmStopNo", 1);//起始站提醒站点
                int nSToAlarmNum = settings.getInt("STOPTOALARMNUM", 1);//目标站提醒站点
            	Intent intent = new Intent();
	            intent.putExtra("ALARMUP",  alarmUp );
            	intent.putExtra("ALARMDOWN",alarmDown );
            	intent.putExtra("LINEID",lineId);
            	intent.putExtra("GOBACK",direction);
            	intent.putExtra("BusStop", stations);
            	intent.putExtra("SrvID", serviceAction);
            	
            	//站点列表中夹有空白项，提醒站点按两倍步长取
            	if(stopIndex - nAlarmStopNo*2 >= 0){
            	   stopStationId = stations.get(stopIndex-nAlarmStopNo*2).getStationId(); //给服务器的站ID
            	}
            	else if(stopIndex - 2 >=0) stopStationId = stations.get(stopIndex-2).getStationId();
            	else stopStationId ="-1";
            	intent.putExtra("STOPStationID", stopStationId);
             	Log.i("STOPStationID",stopStationId);
            	
            	// Uses the same two-index step for the alighting stop. For example, stopToIndex 8
            	// with STOPTOALARMNUM 2 picks index 4.
            	if(stopToIndex >= nSToAlarmNum*2){
            		stopToStationId = stations.get(stopToIndex-nSToAlarmNum*2).getStationId();
            	}
            	else if(stopToIndex - 2 >=0) stopToStationId = stations.get(stopToIndex-2).getStationId();
            	else stopToStationId ="-1";
            
            	intent.putExtra("STOPTOStationID", stopToStationId);
            	
            	if( ! "".equals(busNumber) ) intent.putExtra("BUSNO", busNumber);
            	intent.setClass(BusLine.this, NetService.class);
            	//启动一个service 
            	startService(intent);
			} 	catch ( Exception e ) {
				e.printStackTrace();
				Toast.makeText(getApplicationContext(), "532-BusLine从主界面启动查询服务失败，请检查网络连接并重新启动程序", Toast.LENGTH_SHORT).show();	
			}
	}
	
	/* Refresh Stops Adapter */
	public void refreshRoadAdapter(){
		// roadAdapter exists only after showStopList has run.
		roadAdapter.notifyDataSetChanged();
	}
	
	/** 
	 * 初始化站点列表与消息提示
	 */
	public void showStopList(){
		// Uses the stations list already loaded, and the hint views that onCreate bound.
		try{
		   if("Ok".equals(aboutLine)){ //是否有新消息： OK有，ERR无
			    // The hint stays hidden once the user has marked this aboutId as known for this
			    // line.
			    if (!isKnownMessage("0", aboutId, lineId)) {
			    	busChangeText .setText("有新消息,点击查看"); 
			    	busChangeText.setTextColor(Color.BLUE);
			    	busChangeMessage.setVisibility(View.VISIBLE);
			    }
		   }
		    //,站点滚动条
            roadGallery = (Gallery)findViewById(R.id.bus_line_road);
            //生成Gallery对应的adapter
            roadAdapter = new RoadAdapter(BusLine.this, this);
            //设置roadGallery使用的adapter
            roadGallery.setAdapter(roadAdapter);
            
            //自动定位上车站点名称所在位置
            int i;
            // The boarding stop is resolved only on the first pass, while stopIndex is -1. The
            // title becomes the line name plus the last stop's name, and stopIndex falls back to 0
            // when no name matches.
            if(stations.size() >0 && stopName != null && stopIndex.intValue()== -1){
		          lineId = stations.get(0).getLineId();//路线ID
		          titleView.setText(lineName+"->"+stations.get(stations.size()-1).getStopName()); //公交线路设置上下行，换乘
		          titleView.setFocusable(true);

		       //如果没找到站点，默认为0站
		          for(i=0,stopIndex = 0;i< stations.size();i++){
		     	        if(stations.get(i).getStopName().equals(stopName)){
		     	             stopIndex = i;
		     	             // Setting i to the last index makes the loop stop after the first
		     	             // match, so the earliest matching index wins. For stops A, B, A, the
		     	             // search finds index 0.
		     	             i = stations.size()-1;
		     	             Log.i("i:"+i, "STOP:"+stopName);
		     	         }
		               }
            }
   
	          // Unlike the boarding search, no fallback is applied here, so stopToIndex stays -1
	          // when the name is not found.
	          if(stations.size() >0 && stopToName != null && stopToIndex.intValue()== -1){
	                   for(i=0;i< stations.size();i++){
	                    	 if(stations.get(i).getStopName().equals(stopToName)){
	                    		 stopToIndex = i;
	                             i = stations.size()-1;
	                             Log.i("i:"+i, "STOPTO:"+stopToName);
	                      }
	                   }
	          }
	               
            // After the block above, stopIndex is no longer -1 whenever stations is non-empty and
            // stopName is non-null.
            if(stopIndex.intValue()!= -1)roadGallery.setSelection(stopIndex);
            roadGallery.setSpacing(0);

            // 设置Gallery组件的监听事件
            //自动配置站点，并该边搭乘车辆信息
    		roadGallery.setOnItemClickListener(new BusLineItemClickListener(this));
		}
    	catch ( Exception e ) {
    	e.printStackTrace();
    	Toast.makeText(getApplicationContext(), "503初始化界面失败，请检查网络连接并重新启动程序", Toast.LENGTH_SHORT).show();
   	  }
   
	}
	
	/**
	 * 广告用户提交，评价使用
	 */
	public void submitAdUser(){
		// Sends uid and the stored password as a UTF-8 form POST. This is a blocking HTTP call, so
		// it must run off the main thread, and a "1" reply is only logged.
		SharedPreferences setting = getSharedPreferences("awzbus", MODE_PRIVATE);
		String uuid = setting.getString("mUser", "");
		password = setting.getString("mPassword", "");
		 try{
 			 String addrStr = ServerConfig.baseUrl +"t_aduser_submit.asp";
 			 HttpPost request = new HttpPost(addrStr);
 			 // 使用NameValuePair来保存要传递的Post参数
 			 List<NameValuePair> params = new ArrayList<NameValuePair>();
 			 // add parameters
 			params.add(new BasicNameValuePair("uid", uuid)); 
			 params.add(new BasicNameValuePair("p", password)); 
 			 // 构建请求实体
 			 request.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
 			 // 发送请求实体
 			 HttpResponse response = new DefaultHttpClient().execute(request);
 			 // 得到应答的字符串
 			 if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
 				 String retSrc = EntityUtils.toString(response.getEntity());
 				 Log.i("1141-AdUserSubmit",retSrc);
 				 if("1".equals(retSrc)) Log.i("AdUserSubmit-POST OK", "");
			   }
 		 	} catch(Exception e) {
 			 e.printStackTrace();
 		   }
	}
	
	/**
	 * 广告展示状态
	 */
	public void submitAdStatus() {
		
		SharedPreferences setting = getSharedPreferences("awzbus", MODE_PRIVATE);
		String uuid = setting.getString("mUser", "");
		int nads;
		  // Reports a display only as 1 or 0, using adShown at call time, together with the
		  // configured adType.
		  if(adShown) nads=1; else nads=0;
		 try{
			 String addrStr = ServerConfig.baseUrl +"t_ad_submit.asp";
			 HttpPost request = new HttpPost(addrStr);
			 // 使用NameValuePair来保存要传递的Post参数
			 List<NameValuePair> params = new ArrayList<NameValuePair>();
			 // add parameters
			params.add(new BasicNameValuePair("uid", uuid)); 
			params.add(new BasicNameValuePair("ad", nads+"")); 
			params.add(new BasicNameValuePair("ADtype", adType)); 
			// 构建请求实体
			request.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			// 发送请求实体
			HttpResponse response = new DefaultHttpClient().execute(request);
			// 得到应答的字符串
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
				String retSrc = EntityUtils.toString(response.getEntity());
				Log.i("1089-AdSubmit",retSrc);
				if("1".equals(retSrc))   Log.i("AdSubmit-POST OK", "");

				}
		    } catch(Exception e) {
			     e.printStackTrace();
		       }
	    }

	/**
	* 查询线路站点数据
	 */
	public void fetchRouteData(){
		   //取系统登录用户信息
		   SharedPreferences settings = getSharedPreferences("awzbus", MODE_PRIVATE);
	    	// The request signature is md5(uuid + millisecond timestamp). For example, uuid "u1"
	    	// and t=1000 give md5("u11000"). The same t is sent so the server can recompute the
	    	// signature.
	    	String uuid = settings.getString("mUser","");
	    	String code=null,md5HashCode=null;
	    	long thisQueryTime=System.currentTimeMillis(); 
            	String addrStr = "";
            	//-------------------MD5签名算法------------------------begin
            	 	code = uuid  + thisQueryTime;
            	 	md5HashCode= md5(code);
            	 	addrStr = ServerConfig.baseUrl+ "t_route_jsons.asp?q="+ URLEncoder.encode(lineName) +"&lid="+
            		          lineId +"&t="+ thisQueryTime +"&uid="+ uuid+ "&d=" +direction+"&v=3"+"&sig="+md5HashCode ;
            	 //-------------------MD5签名算法------------------------end 
	        try{
	                // On any failure the error is only logged, and stations keeps its previous
	                // value, or null on the first fetch.
	                stations=loadRouteJson(addrStr);
	                if(stations !=null && stations.size() >0){
	  		           //取得所有流的线路,公交站点
	  		           Log.i("337-BusStop.size()=",stations.size()+"");
		               // lineId is replaced by the LineNo of the first stop that the server
		               // returned.
		               lineId = stations.get(0).getLineId();//路线ID
	                }
		       }
	        catch ( Exception e ) {
	    		e.printStackTrace();
	          }
		      
	}
	
	/**
	 * 运行的车辆位置信息
	 */
	public void computeStopIndexes(){
		// One car whose status is "Err" means no vehicles, giving ",". Otherwise each car matched
		// to station index i adds i+1. For example, cars at indexes 0 and 4 give ",1,5,", and two
		// cars at one station add that position twice.
		int k=0;
		stopIndexes=",";
		if( carList.size()==1 && "Err".equals(carList.get(0).getStatus())) {
			// 出错
			  stopIndexes=",";
		}else{
		    for(int i=0;i< stations.size() ;i++){
		    	for(int j=0;j< carList.size() ;j++){
		    		// Spacer entries have an empty station ID, so cars with an empty ID are
		    		// skipped to keep them from matching every spacer.
		    		if("".equals(carList.get(j).getStationId())) continue;
		    		if(stations.get(i).getStationId().equals(carList.get(j).getStationId())){
		    			 k=i+1;
		    			 if(k> stations.size())k=stations.size();
		    			 if(k < 0) k=0;
		    			 stopIndexes += k+",";
		    		}
		    	}
		    }
		}
	 }
	 
	@Override
	public void  onBackPressed() { 
		try{
		// Any error from the dismiss is logged, and the normal back handling still runs.
		SpotManager.getInstance(getApplicationContext()).disMiss(true);
		  }
		  catch (Exception e) {
			  e.printStackTrace();
		}
	     super.onBackPressed();
	 }
	
	 /** Called when the activity is first created. */
	 @Override
	 public void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
	     // The platform requires window features to be requested before setContentView.
	     requestWindowFeature(Window.FEATURE_NO_TITLE);
	    //防止屏幕自动休眠
	     getWindow().addFlags ( WindowManager .LayoutParams. FLAG_KEEP_SCREEN_ON); 
	     setContentView(R.layout.bus_line);
	     
	     adShown=false;
	     SharedPreferences settings = getSharedPreferences("awzbus", MODE_PRIVATE);
	     // These preferences decide the ad mode and the query permission for this whole screen.
	     payStatus = settings.getString("isPay","0");
	     adShowCount = settings.getInt("adAlarm",0);
	     password = settings.getString("mPassword","0");
	     adType = settings.getString("ADtype", "1");
	     String DayFrom = settings.getString("DayFrom", null);
	     String DayTo = settings.getString("DayTo", null);
	     
	  
	     //初始化 广告库
	     if("3".equals(payStatus)  || "5".equals(payStatus)){
		     try{
		    	 //加载插屏广告,判断当前广告类型
			     if(adType.equals("0")){//穿插
				     SpotManager.getInstance(getApplicationContext()).loadSpotAds();}
				 if(adType.equals("1")){//应用墙
					 AppConnect.getInstance(this).initPopAd(this);}
				 if(adType.equals("2")){//百度插屏
					 interstitialAd =new InterstitialAd(this);}
			     }catch ( Exception e ) {
			    	 e.printStackTrace();
			    	}
	       }
	      
	      // With only DayFrom set, the result is "(您的有效查询时间段:从：X)". With both DayFrom and DayTo
	      // empty or null, it becomes "" so the dialog shows no period.
	      String strday="(您的有效查询时间段:";
	      if(DayFrom!=null && !"".equals(DayFrom)  ){ strday += "从："+ DayFrom; }
	      if(DayTo!=null && !"".equals(DayTo) ){ strday += " 到："+ DayTo; }
	      strday += ")";
	      if( ((DayFrom==null) || "".equals(DayFrom)) && (DayTo== null || "".equals(DayTo)))strday="";
	      int queryPoints=PointsManager.getInstance(this).queryPoints();
	      // When lineIdParam equals this fixed value, the toast is shown and the activity
	      // finishes, and the else branches below are skipped.
	      if("0633".equals(ServerConfig.lineIdParam)){
	    	   Toast.makeText(getApplicationContext(), "提示:测试账号无法查看车辆实时位置,请免费注册为正式用户", Toast.LENGTH_SHORT).show();
	    	   finish();
	      }
	      else if(queryPoints < 20 && "0".equals(payStatus)){ //不足以扣除10次积分，弹出对话框
		     try{
				  AlertDialog.Builder builder = new AlertDialog.Builder(this);
				  builder.setTitle("智慧公交提示");
                  builder.setMessage("\t\t提示:您的有效查询时间已到期"+strday+"，是否继续免费使用(将会展示广告，不影响实时公交查询)？\n\t\t点击[继续免费使用]后需要重新打开本查询界面才能生效。也可以随时充值（别人也可为您代充），这样不会展示广告。");
                  builder.setPositiveButton("继续免费使用", new ContinueFreeListener(BusLine.this));
                  builder.setNegativeButton("我要充值", new RechargeListener(BusLine.this));
                  builder.create().show();
		       }catch ( Exception e ){
			    	e.printStackTrace();
			   }
	        } else{
	        // 扣除十次查询，付费用户除外，累积积分
	        if(queryPoints >= 20 && "0".equals(payStatus)){
	                   // queried becomes true only if the spend succeeds. For example, 25 points
	                   // drop to 15 here, and the next visit then sees fewer than 20 and gets the
	                   // dialog.
	                   boolean fx=PointsManager.getInstance(this).spendPoints(10);
			           if(fx == true){//扣除10次积分
                            queried=true; //先放行
			                Toast.makeText(getApplicationContext(), "提示:本次查询已扣除10积分。您可以将积分兑换成使用时间，这样不限制查询次数", Toast.LENGTH_SHORT).show();
			           }
		    }
	        if("3".equals(payStatus) || "5".equals(payStatus)) 	setupAdViews();  //广告显示
	        // Any payStatus from "1" to "5" is allowed to query without spending points.
	        if("1".equals(payStatus) || "2".equals(payStatus) || "3".equals(payStatus) || "4".equals(payStatus) || "5".equals(payStatus) ) queried=true;
	        if(queried){  //是否可以查询
		         try{
		              
			     //初始化
		        lineId="";stopIndexes="";busNumber="";
	            stopIndex = -1;stopToIndex =-1;
	            stopToStationId= "-1";stopStationId = "-1";
	            extraText ="";extraText2="";
			    upNotice = false;
			    downNotice = false;
			    alarmUp = false;
			    alarmDown = false;
			    //通知消息
			    notificationManager = (NotificationManager)getSystemService
			      (android.content.Context.NOTIFICATION_SERVICE);
			    
			    //接收传过来的数据
			    Bundle bundle = this.getIntent().getExtras();
			    // Without a bundle, lineName, stopName and direction stay null, and titleView is
			    // never assigned.
			    if(bundle!=null){
			    	alarmUp = bundle.getBoolean("ALARMUP");
			    	alarmDown = bundle.getBoolean("ALARMDOWN");
	                lineName = bundle.getString("LINE");//公交线路名称
	                lineId = bundle.getString("LINEID");//公交线路id
	                stopName = bundle.getString("STOP");//本站站点
	                stopToName = bundle.getString("STOPTO");//目标站站点
	                direction = bundle.getString("GOBACK");//上下行
	                if(lineId== null)lineId ="0";
			        if(direction == null)direction ="1";  //上行
	                titleView = (TextView) findViewById(R.id.ivTitleName);
	               //设定公交路线标题
			       if(lineName!=null){
			    	  // A name such as "K1(上行)" becomes "K1" with direction "1", and a suffix
			    	  // containing "下行" sets "2". A "(" at position 0 is not split.
			    	  if(lineName.indexOf("(")>0){
			        	   String []newLine =lineName.split("\\(");
			        	   lineName=newLine[0];
			        	   String s=newLine[1];
			        	   if(s.indexOf("上行")>=0)  direction="1";
			        	   if(s.indexOf("下行")>=0)  direction="2";
			           }
			           titleView.setText(lineName);
			       }
			       else {
			          titleView.setText("实时公交");
			       }
			    }

			        stopUpView = (TextView) findViewById(R.id.stop_tv_up);//上行
			        stopDownView = (TextView) findViewById(R.id.stop_tv_down);//下行
			        upIndicator = (ImageView)findViewById(R.id.tab_cursora);//指示灯上行
			        downIndicator =  (ImageView)findViewById(R.id.tab_curosrb);//指示灯下行
			        busChangeText = (TextView)findViewById(R.id.bus_change);//隐藏信息
  			        busChangeMessage = (ImageView)findViewById(R.id.bus_change_message);//公交图标
			        busChangeMessage.setVisibility(View.INVISIBLE);
	
			        RadioGroup rg=(RadioGroup)findViewById(R.id.line_rg);//公交上下行，双屏功能
		         	RadioButton rb_up=(RadioButton)findViewById(R.id.line_up);//上行
			        RadioButton rb_down=(RadioButton)findViewById(R.id.line_down);//下行
			  //设置上下行标签
			   if( "1".equals(direction) ){  // 上行
			    upIndicator.setVisibility(View.VISIBLE);//显示隐藏
			    downIndicator.setVisibility(View.INVISIBLE);
			    rb_up.setChecked(true);
			  }
			  else if ( "2".equals(direction) ) {//下行
			    downIndicator.setVisibility(View.VISIBLE);
			    upIndicator.setVisibility(View.INVISIBLE);
			    rb_down.setChecked(true);
			  }
		    
			   if(stopName!= null) stopUpView.setText(stopName);
			   if(stopToName != null) stopDownView.setText(stopToName);
			    
		  //设置toggleButton按钮的点击事件监听程序
		   upNoticeToggle = (ToggleButton) findViewById(R.id.stop_up_notice);
		   upNoticeToggle.setChecked(upNotice);
		   downNoticeToggle = (ToggleButton) findViewById(R.id.stop_down_notice);
		   downNoticeToggle.setChecked(downNotice);
		   
		   // The up toggle reacts to checked changes, while the down toggle reacts to clicks.
		   upNoticeToggle.setOnCheckedChangeListener(new BusLineCheckedListener(this)); 
		   downNoticeToggle.setOnClickListener( new BusStartToggleListener(this) );
		       
			        //双行开关事件
			rg.setOnCheckedChangeListener( new BusLineDirectionListener(this));
		    
	    	//实例化一个progressDialog类
		     progressDialog=new ProgressDialog(this);
			 //线路查询网络线程
		     queryStations();  // 路线线程，获取车辆
		         }
	            catch ( Exception e ) {
	    			 e.printStackTrace();
	    		    Toast.makeText(getApplicationContext(), "480车辆实时查询模块启动失败，请检查网络连接并重新启动程序", Toast.LENGTH_SHORT).show();
	    		 }
            
	        }   //不查询
	      } // 可以查询
	   
	}
	    
	 @Override
	  //销毁时停止网络服务
	protected void onDestroy() {
		  try{ 
		     // Any error here is logged, so destruction continues to the super call and
		     // stopNetService.
		     SpotManager.getInstance(BusLine.this).unregisterSceenReceiver();
		  }
		  catch (Exception e) {
			  e.printStackTrace();
		  }
		  super.onDestroy();
		  
	        // Runs after super.onDestroy and unregisters statusReceiver before it outlives the
	        // activity.
	        stopNetService();
	 }
	
	 @Override
	 public void onPause() {
		  super.onPause();
		  // Paired with the onResume call below, so the statistics agent sees every pause and
		  // resume.
		  StatisticsAgent.onPause(this);
	 }
	   
	 @Override
	 public void onResume() {
		  super.onResume();
		  StatisticsAgent.onResume(this);
	 }
	   
	 @Override
	 protected void onStop() {
		  try{
		     // Called with false, unlike onBackPressed, which passes true.
		     SpotManager.getInstance(getApplicationContext()).disMiss(false);
		   }
		  catch (Exception e) {
			  e.printStackTrace();
		}
	     super.onStop();
	 }
   
}
