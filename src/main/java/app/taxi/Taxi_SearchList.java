/*
 * Shows taxis near a position passed in by the starting intent and lets the user refresh the list
 * for all cars or for idle cars only. Each search shows a progress dialog and starts a
 * SearchListThread. requestCars builds a signed query URL from the stored coordinates and mode,
 * and parseCarsXml turns the reply into the shared cars list. updateCarView renders that list
 * through buildCarItems, which calls bearingText and describeDirection for each row. onResume runs
 * the first search once; after a phone call of 50 seconds or more it asks whether to book the car
 * instead of refreshing.
 */
package app.taxi;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import app.ibus.R;

import com.baidu.mapapi.utils.CoordinateConvert;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class Taxi_SearchList  extends  Activity{

	SimpleAdapter carAdapter ;
	

	String carTel,carLabel;
	/**更新文字标签*/
	private TextView infoText;
	/**
	 * Holds the last parsed reply. It stays null until a request succeeds, and a failed request
	 * keeps the previous list because the assignment in requestCars is skipped.
	 */
	List<CarInfo> cars=null;
	public ProgressDialog progressDialog=null;		
	public Handler handler = new SearchListHandler(this);
	
	private Button goButton;
	private Button idleButton;
	
	private ListView listView;
	
	/**
	 * Row maps built by buildCarItems and bound to the list view; their keys match the from-array
	 * in showCarList.
	 */
	private List carList;
	/**
	 * Static, so the PosID from the latest parse is shared by every instance. It is written even
	 * outside a ResultBack element.
	 */
	private static String posId;
	
	Bundle extras;
	
	private double latitude,	longitude;
	/**
	 * Position from the intent in millionths of a degree; latitude and longitude hold the same
	 * point in degrees.
	 */
	private int latE6,lonE6;

	/**
	 * True when the incoming point is a raw GPS fix. It decides whether coordinates are converted
	 * or sent as they are.
	 */
	private boolean isGps;
	/**
	 * True requests idle cars only (st=0) and false requests all cars (st=1). onCreate starts it
	 * at true.
	 */
	private boolean idleMode;

	boolean isPhoneCall;//是否打电话
	/**
	 * Set in onCreate so the first onResume runs a search, and cleared once that search starts.
	 */
	private boolean needsRefresh;
	
	long pauseTime;//用于判断通话时间
	
	/** MD5-附近车辆*/
    public static String md5Hex (String src) { 
        // Hashes src's bytes in the platform default charset and writes each digest byte as two
        // lowercase hex digits, giving 32 characters. If MD5 is unavailable it returns an empty
        // string.
        MessageDigest md = null; 
        String strDes = null; 
  
        byte[] bt = src.getBytes(); 
        try { 
            md = MessageDigest.getInstance( "MD5" ); 
            md.update(bt);
            byte[] bts = md.digest();
            // 转换成16进制字符串
            StringBuffer des = new StringBuffer();
            for (int i = 0; i < bts.length; i++) { 
                // Masking with 0xFF maps a negative byte into 0..255. A byte 0x0A gives "a", which
                // the loop pads to "0a".
                String tmp = (Integer.toHexString(bts[i] & 0xFF)); 
                while(tmp.length()<2){
                	tmp = "0"+tmp;
                }            
                des.append(tmp); 
            } 
            strDes = des.toString();
        } catch (NoSuchAlgorithmException e) { 
        	e.printStackTrace();
            return "";
        } 
        return strDes; 
    }  
	
	/**解析xml到自定义的类*/		
	public static List parseCarsXml(String url) throws IOException, XmlPullParserException{
		// Returns one CarInfo per ResultBack element, in document order. Network and parse errors
		// propagate to the caller, and a reply with no ResultBack element gives an empty list.
		List list=new ArrayList();
			
		URL xmlUrl;
			
			xmlUrl = new URL(url);
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser xmlPullParser = factory.newPullParser();/*PullParser 解析器*/
			Log.i("680-URLReadXmlByPull", "getXML......");
			/* 设置输入流,并指明编码方式*/
			InputStream in = xmlUrl.openConnection().getInputStream();
			xmlPullParser.setInput(in, "UTF-8");
			Log.i("684-RLReadXmlByPull", "PullParseXML....start....");
			int eventType = xmlPullParser.getEventType();
			// Current record. Child tags seen before the first ResultBack are dropped because it
			// is still null.
			CarInfo car = null;
			while(eventType != XmlPullParser.END_DOCUMENT){
				// getName is null for text events. The equals calls are made on the literals, so a
				// null name matches nothing.
				String tagName = xmlPullParser.getName();
				switch(eventType){
					case XmlPullParser.START_TAG:
						if ("ResultBack".equals(tagName)) {
							car = new CarInfo();		
							
						}							
						if ("Result".equals(tagName)) {
							if(car!=null){
								// nextText returns the element's text and leaves the parser on its
								// end tag, so the following next() moves past it.
								car.setResult(xmlPullParser.nextText());									
							}
		        		}
						
						
						if ("CarNo".equals(tagName)) {
							if(car!=null){
								car.setCarNo(xmlPullParser.nextText());									
							}
		        		}
						if ("Driver".equals(tagName)) {
							if(car!=null){
								car.setDriver(xmlPullParser.nextText());									
							}
		        		}
						if ("Tel".equals(tagName)) {
							if(car!=null){
								car.setTel(xmlPullParser.nextText());									
							}
		        		}

						if ("Lat".equals(tagName)) {
							if(car!=null){
								car.setLat(xmlPullParser.nextText());									
							}
		        		}
						
						if ("Lon".equals(tagName)) {
							if(car!=null){
								car.setLon(xmlPullParser.nextText());									
							}
		        		}
						
						if ("LastTime".equals(tagName)) {
							if(car!=null){
								car.setLastTime(xmlPullParser.nextText());									
							}
		        		}
						
						if ("Dis".equals(tagName)) {
							if(car!=null){
								car.setDis(xmlPullParser.nextText());									
							}
		        		}
						
						if ("Speed".equals(tagName)) {
							if(car!=null){
								car.setSpeed(xmlPullParser.nextText());									
							}
		        		}
						if ("Direct".equals(tagName)) {
							if(car!=null){
								car.setDirect(xmlPullParser.nextText());									
							}
		        		}						
						if ("State".equals(tagName)) {
							if(car!=null){
								car.setState(xmlPullParser.nextText());									
							}
		        		}
						if ("PosID".equals(tagName)) {
							posId = xmlPullParser.nextText();
		        		}
				
						break;
					
					case XmlPullParser.END_TAG:
							if ("ResultBack".equals(tagName)) {
								// The record is added when its ResultBack closes, so it carries
								// every child field read in between.
								list.add(car);
							}
							        
						break;
					}
					eventType = xmlPullParser.next();
					
			}
			in.close();
		return list;
	}

    /**
    * 获取地图两点间方位值
    * @param lat1 第一个点纬度
    * @param lon1 第一个点经度
    * @param lat2 第二个点纬度
    * @param lon2 第二个点经度
    * return 两点间方位值
    */
   public String bearingText(double lat1, double lon1, double lat2, double lon2) { 
	      // y is the latitude difference and x the longitude difference from the first point to
	      // the second. The signs pick the quadrant, and the atan angle is truncated to whole
	      // degrees.
	      double y = lat2 - lat1;
	      double x = lon2 - lon1;
	      String bearingStr="";
	      if(x<=0){
	    	  if(y<=0){
	    		  // Both operands are non-negative, so the angle from the east-west axis lies
	    		  // between 0 and 90. For example, x = -100 and y = -100 give 45 and "西偏南45度".
	    		  double fA = Math.atan(-y / -x);
					double fT1 = 180 * fA / Math.PI;
					int iTAngle = (int) fT1;
					// 判断象限位置,根据不同的象限角度做不同的换算公式
					if (iTAngle <= 45) {
						switch (iTAngle) {
						case 0:
							bearingStr = "西";
							break;
						case -90:
							bearingStr = "南";
							break;
						default:
							bearingStr = "西偏南" + iTAngle + "度";
							break;
						}
					} else {
						// Above 45 degrees the angle is restated from the north-south axis. x =
						// -100 and y = -300 give 71.56, truncated to 71, then 19 and "南偏西19度".
						iTAngle = 90 - iTAngle;
						bearingStr = "南偏西" + iTAngle + "度";
					}
	    	  }
	    	  if(y>0){
	    		  double fA = Math.atan(y / -x);
		  		double fT1 =(180 * fA / Math.PI);
		  		int iTAngle=(int)fT1;
		  		//判断象限位置,根据不同的象限角度做不同的换算公式
		  		if(iTAngle<=45){
		  			if(iTAngle==-90){
		  				 bearingStr ="北";
		  			}else{
		  				 bearingStr ="西偏北"+iTAngle+"度";
		  			}
		  			
		  		}else{
		  			iTAngle=90-iTAngle;
		  			 bearingStr ="北偏西"+iTAngle+"度";
		  		} 
	    	  }
	      }
	      if(x>0){
	    	  if(y<=0){
	    		  double fA = Math.atan(-y / x);
					double fT1 = 180 * fA / Math.PI;
					int iTAngle = (int) fT1;
					// 判断象限位置,根据不同的象限角度做不同的换算公式
					if (iTAngle <= 45) {
						// Truncation gives 0 for any angle under one degree, so a point just off
						// due east still reads "东".
						if (iTAngle == 0) {
							bearingStr = "东";
						} else {
							bearingStr = "东偏南" + iTAngle + "度";
						}
					} else {
						iTAngle = 90 - iTAngle;
						bearingStr = "南偏东" + iTAngle + "度";
					}
				}
				if (y > 0) {
					double fA = Math.atan(y / x);
					double fT1 = (180 * fA / Math.PI);
					int iTAngle = (int) fT1;
					if (iTAngle <= 45) {
						bearingStr = "东偏北" + iTAngle + "度";
					} else {
						iTAngle = 90 - iTAngle;
						bearingStr = "北偏东" + iTAngle + "度";
					}
				}
			}
		return bearingStr; 
		}

    /**
     * 获取出租车运行方向
     */
    public String describeDirection(GeoPoint userPoint,GeoPoint clickPoint,String direct,String speed){
		String str;
		// speed and direct are parsed as integers, so non-numeric text throws
		// NumberFormatException to the caller. A speed of zero or less gives only the stationary
		// message.
		if(Integer.parseInt(speed)>0){
			int directInt=Integer.parseInt(direct);
			String prefix="行驶方向:";
	    	// direct is a heading in degrees, split into eight sectors. For example, 345 falls in
	    	// north-west and 346 in north, and a value outside 0..360 leaves only the prefix.
	    	if((directInt>=0&&directInt<=15)||(directInt>345&&directInt<=360)){
	    		str=prefix+"北";
	    	}else if(directInt>15&&directInt<=75){
	    		str=prefix+"东北";
	    	}else if(directInt>75&&directInt<105){
	    		str=prefix+"东";
	    	}else if(directInt>=105&&directInt<=165){
	    		str=prefix+"东南";
	    	}else if(directInt>165&&directInt<195){
	    		str=prefix+"南";
	    	}else if(directInt>=195&&directInt<=255){
	    		str=prefix+"西南";
	    	}else if(directInt>255&&directInt<285){
	    		str=prefix+"西";
	    	}else if(directInt>=285&&directInt<=345){
	    		str=prefix+"西北";
	    	}else{
	    		str=prefix;
	    	}
	    	str=str+",速度:"+speed+"公里/小时";
	    	boolean approaching=false;
	    	//以乘客为参考点，出租车的行驶方向朝向乘客所在的一侧时，认为出租车正靠近乘客
	    	int userX=userPoint.getLongitudeE6();
	    	int clickX=clickPoint.getLongitudeE6();
	    	int userY=userPoint.getLatitudeE6();
	    	int clickY=clickPoint.getLatitudeE6();
	    	// chaX and chaY are the car's offset from the user in millionths of a degree, with
	    	// east and north positive.
	    	int chaX=clickX-userX;
	    	int chaY=clickY-userY;
			// For each quadrant the car can be in, the heading range covers directions pointing
			// back toward the user, with a few degrees of margin. A car north-east of the user
			// (chaX >= 0, chaY > 0) heading 200 counts as approaching; heading 30 counts as moving
			// away.
			if((chaX>=0&&chaY>0&&directInt>=172&&directInt<=278)
					||(chaX<0&&chaY>=0&&directInt>=82&&directInt<=188)
					||(chaX<0&&chaY<0&&(directInt>=0&&directInt<=98||directInt>=352&&directInt<=360))
					||(chaX>0&&chaY<=0&&(directInt>=262&&directInt<=360||directInt>=0&&directInt<=8))){
				approaching=true;
			}
			if(approaching){
				str+=",正靠近您";
			}else{
				str+=",正远离您";
			}
		}else{
			str="该车目前静止,可电话联系司机叫车";
		}
    	return str;
    }
    
	/** 更新界面*/
	public void updateCarView(){
		goButton = (Button)findViewById(R.id.btn_go);
		idleButton = (Button)findViewById(R.id.btn_go0);
		infoText = (TextView)findViewById(R.id.textView);
		// Zero in either coordinate is treated as having no position, and only a toast is shown.
		if(latitude!=0&&longitude!=0){
			try {
				if(cars!=null){

					if(cars.size()>0){
						infoText.setText("请选择车辆  共找到"+cars.size()+"辆车");
						// Clears the old rows before the reference is replaced; showCarList builds
						// a new adapter over the new list.
						if(carList!=null){
							carList.clear();
						}
						carList=buildCarItems();
						showCarList(carList);
     				}
					if(cars.size()==0){
						infoText.setText("附近可能没有车,可刷新重新搜索");
						Toast.makeText(Taxi_SearchList.this, "附近可能没有车,可刷新重新搜索", Toast.LENGTH_SHORT).show();
					}
    			
				}else{
					// cars is null when no request has succeeded yet.
					infoText.setText("附近车辆");
				}

			} catch (Throwable t) {
				// buildCarItems and showCarList catch their own exceptions, so only what escapes
				// them lands here.
				infoText.setText("获取附近出租车信息失败 请返回重试");
				t.printStackTrace();
			}
			
			
			
		}else{
			Toast.makeText(Taxi_SearchList.this, "请先确定您的位置!请返回找车界面选择您的位置", Toast.LENGTH_SHORT).show();
		}
		
	}
	/** 展现出租车列表*/
	public void showCarList(List list){//附近车辆列表
		  try { 
		  // The key array and the view-id array are paired by position (PIC to listitem_pic,
		  // DRIVER to listitem_driver, and so on), so they must change together. PIC holds a
		  // drawable resource id.
		  carAdapter = new SimpleAdapter(this,list ,
				  R.layout.taxisearchlistitem, 
				  new String[]{					 
						 "PIC","DRIVER","CARNO","DIS","MIN","TEL","LASTTIME","MOREINFO"
				  }, 
				  new int[]{R.id.listitem_pic,R.id.listitem_driver,R.id.listitem_carno,R.id.listitem_dis,
						  R.id.listitem_min,R.id.listitem_tel,R.id.listitem_lasttime,R.id.listitem_morinfo}
		  );
		  listView.setAdapter(carAdapter);

		  listView.setOnItemClickListener(new SearchListItemClickListener(Taxi_SearchList.this));	
        }catch (Exception e) {
        	Log.i("562-exception-onCreate:", "onCreate");
        	Toast.makeText(getApplicationContext(), "展现附近车辆数据出错 :(", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
         }
		// Checked after the adapter is set, so an empty list still replaces the view before the
		// warning.
		if(list.size()==0){
			Toast.makeText(getApplicationContext(), "没有找到附近车辆信息", Toast.LENGTH_SHORT).show();
		}
	}
	/** 从参数返回的车辆信息生成列表项*/
	public List buildCarItems(){
		// Builds one row map per CarInfo whose Result is not "Err". An exception on any car, such
		// as non-numeric coordinates, heading or speed, or a null driver, stops the loop, shows a
		// toast and returns the rows built so far.
		List list=new ArrayList();
        Map<String,Object> map;
		Log.i("336-cars.size()：", ""+cars.size());
        try {
        	
      	  int intcarsSize=cars.size();
      	
      	if(cars!=null){
      		if(intcarsSize>0){
					for(int i=0;i<cars.size();i++){
						if("Err".equals((cars.get(i).getResult()))){//无效数据，未找到车辆
							
						}else{
							 map=new HashMap<String, Object>();			  		
						  		if("0".equals((cars.get(i).getState()))){//出租车空闲
						  			map.put("PIC", R.drawable.carkong);
								}else{
									map.put("PIC", R.drawable.car);
								}
						  		// ID is the index into cars. Rows skipped for "Err" make it differ
						  		// from the row's position.
						  		map.put("ID", i);
						  		
				  				double user_lat;//用户当前位置纬度
				  				double user_lon;//用户当前位置经度
				  				// Car coordinates arrive as WGS84 in millionths of a degree and
				  				// are converted to Baidu coordinates to be compared with the user
				  				// point.
				  				int iLat=Integer.parseInt(cars.get(i).getLat());
				  				int iLon=Integer.parseInt(cars.get(i).getLon());
								
								GeoPoint sourcePnt = new GeoPoint(iLat,iLon);
								GeoPoint goPnt = CoordinateConvert.fromWgs84ToBaidu(sourcePnt);
								
								int iDis;
								// Without a position, a fixed default point, also in millionths of
								// a degree, is used instead.
								if(latitude!=0&&longitude!=0){
									user_lat=latitude*1E6;
									user_lon =longitude*1E6;
								}else{
									// 未取得位置时使用默认位置
									user_lat=  35422769;
									user_lon = 119533325;
								}
								
								GeoPoint geoPoint = new GeoPoint((int)user_lat,(int)user_lon);
				  					
				  				GeoPoint myPoint;	
			  					// Only a GPS fix is converted; any other point is taken as already
			  					// in Baidu coordinates.
			  					if(isGps){
			  						myPoint = CoordinateConvert.fromWgs84ToBaidu(geoPoint);
			  					}else{
			  						myPoint =geoPoint;
			  					}
			  					
			  					// Adds the north-south and east-west legs instead of taking a
			  					// straight line, at 111000 m per degree of latitude and 90460 m
			  					// per degree of longitude. Differences of 1000 and 2000 millionths
			  					// give 111 + 180.92 = 291.92, truncated to 291 m.
			  					double dOD = (Math.abs(myPoint.getLatitudeE6()-goPnt.getLatitudeE6())*111000.0)/1e6 +
			  							  (Math.abs(myPoint.getLongitudeE6()-goPnt.getLongitudeE6())*90460.0)/1e6;
			  					iDis = (int)dOD;

			  					// One minute per full 500 m, plus one. So 291 m gives 0 + 1 = 1
			  					// minute, and 1000 m gives 3.
			  					int	iMinutes=((iDis/500)/1)+1;
			  					
			  					int	iDisStr=iDis;
			  					// Above 100 m the shown distance is 100 plus the hundreds part, so
			  					// 291 shows as 100 + 200 = 300. Distances of 100 m or less are
			  					// shown exactly.
			  					if(iDis>100){
			  						iDisStr=100+(iDis/100)*100;
			  					}

			  					String disStr = describeDirection(myPoint,goPnt,cars.get(i).getDirect(),cars.get(i).getSpeed());
			  					map.put("MOREINFO", disStr);
			  					map.put("MIN", "预计"+iMinutes+"分钟可达");
			  					String sDeviation =bearingText(myPoint.getLatitudeE6(), myPoint.getLongitudeE6(), goPnt.getLatitudeE6(), goPnt.getLongitudeE6());
			  					String disInfoStr ="距离:"+iDisStr+"米"+"("+sDeviation+")";
			  					map.put("DIS", disInfoStr);
						  		// A blank driver, "0", or "null" in any case leaves the field
						  		// empty instead of showing a label.
						  		if("".equals(cars.get(i).getDriver().trim())||"0".equals(cars.get(i).getDriver())||"null".equals(cars.get(i).getDriver().toLowerCase())){
						  			map.put("DRIVER", "");
						  		}else{
						  			map.put("DRIVER", "司机:"+cars.get(i).getDriver());
						  		}
						  		
						  		map.put("LASTTIME",	"时间:"+cars.get(i).getLastTime());
				  				// For the phone code marked as the test user, the number is
				  				// replaced by a notice; both branches keep the idle or occupied
				  				// wording.
				  				if("0633".equals(ServerConfig.phoneCode)){//测试用户
									if("0".equals(cars.get(i).getState())){
										map.put("TEL",	"当前空车 提示:"+"测试账号无法显示号码");
									}else{
										map.put("TEL",	"当前载客 提示:"+"测试账号无法显示号码");
									}
								}else{
									if("0".equals(cars.get(i).getState())){
										map.put("TEL",	"当前空车 电话:"+cars.get(i).getTel()+" 点击呼叫");
									}else{
										map.put("TEL",	"当前载客 电话:"+cars.get(i).getTel()+" 点击呼叫");
									}
								}
				  				
				  				map.put("CARNO", "车号:"+cars.get(i).getCarNo());
								  
								list.add(map);//向总列表插入一个子列表
						}	      					
					
				}
      		}else{
    		  Toast.makeText(getApplicationContext(), "没有找到附近车辆，请确认是否获取到您当前的位置!", Toast.LENGTH_SHORT).show();
        	}
      	}

          
        	  
        }catch (Exception e) {
        	Log.i("168-exception-onCreate:", "onCreate");
        	Toast.makeText(getApplicationContext(), "载入附近车辆信息出错 :(", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
         }
		return list;
	}

	public void btn_back(View v) {
        finish();}
	
	/** 请求服务器获得附近车辆*/
	public void requestCars(){
		// uid comes from the awzbus preferences under mUser, or is empty when absent.
		String sAppID = "";
		int iState=1;//0:只显示空车 1:显示所有车
		SharedPreferences setting= this.getSharedPreferences("awzbus", Context.MODE_PRIVATE);
		sAppID = setting.getString("mUser", "");
		
		iState=0;
    	if(!idleMode){//不只显示空车
    		iState=1;
    	}else{
    		iState=0;
    	}

		String url = "";		
	  	
		if(isGps){//如果是GPS点坐标直接用
			long time = System.currentTimeMillis(); 
			// The signature is the MD5 of latitude, longitude and timestamp written as decimal
			// text with no separators. The same three values also appear in the query.
			String sig = "&v=2&sig="+md5Hex(""+latE6+lonE6+time);
		  	url= ServerConfig.baseUrl+"GetNearCarPos3.asp?isGPS="+1+    			
      			"&st="+iState+
      			"&Lat="+latE6+
      			"&Lon="+lonE6+
      			"&t=" +time+
      			"&uid="+sAppID+		  			
      			sig;
		}else{
			GeoPoint sourcePnt = new GeoPoint(latE6,lonE6);
			GeoPoint desPnt = CoordinateConvert.fromWgs84ToBaidu(sourcePnt);

			// Computes 2 × source − converted, which moves the point by the opposite of the
			// WGS84-to-Baidu offset. For example, a source of 1000 converted to 1060 is sent as
			// 940; the query marks this case with isGPS=2.
			int iLat = sourcePnt.getLatitudeE6()+sourcePnt.getLatitudeE6()-desPnt.getLatitudeE6();
			int iLon = sourcePnt.getLongitudeE6()+sourcePnt.getLongitudeE6()-desPnt.getLongitudeE6();
			
			long time = System.currentTimeMillis(); 
			String sig = "&v=2&sig="+md5Hex(""+iLat+iLon+time);
		  	url= ServerConfig.baseUrl+"GetNearCarPos3.asp?isGPS="+2+    			
      			"&st="+iState+
      			"&Lat="+iLat+
      			"&Lon="+iLon+
      			"&t=" +time+
      			"&uid="+sAppID+
      			sig;
		}

    	try {
    		// Network and parse errors are only logged, leaving cars as it was.
    		cars = parseCarsXml(url);
    		if(cars!=null&&cars.size()>0){
    			Log.i("600-cars.size()=",""+cars.size());
    		}
    		
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
		  // Must come before setContentView, because Android accepts window features only before
		  // the content is set.
		  requestWindowFeature(Window.FEATURE_NO_TITLE); 
	        setContentView(R.layout.search_list);//选择器视图
	        

			listView = (ListView) findViewById(R.id.plc_list);

			idleMode=true;

			isPhoneCall=false;
	        needsRefresh=true;	 
	        
	        //读传递的参数（纬度，经度）
		 	Intent it = getIntent();
		 	extras=it.getExtras();
			// Lat and Lon come in millionths of a degree and are divided by 1000000 for degrees,
			// so 31500000 becomes 31.5.
			latE6 = extras.getInt("Lat");
			lonE6 = extras.getInt("Lon");
			latitude = (double)latE6/1000000;
			longitude = (double)lonE6/1000000;
        
			isGps= extras.getBoolean("isGPS");

	        progressDialog = new ProgressDialog(this);//等待进度条实例化
	 }

	@Override
	protected void onPause() {
		if(isPhoneCall){
			Log.i("567-onPause:", "isPhone");
			// Only logs the seconds elapsed since pauseTime; no state changes here.
			long phoneTime = ((System.currentTimeMillis()-pauseTime)/1000);
			Log.i("563 onPause phoneTime",phoneTime+"秒");
		}
		super.onPause();	
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onResume() {
		long phoneTime =0;
		if(isPhoneCall){
			Log.i("300-onResume:", "isPhone");

			// Whole seconds since pauseTime. A call of 50 seconds or more brings up the booking
			// prompt.
			phoneTime = ((System.currentTimeMillis()-pauseTime)/1000);
			Log.i("302onResume phoneTime",phoneTime+"秒");					
			isPhoneCall=false;
			if(phoneTime>=50){
				new AlertDialog.Builder(Taxi_SearchList.this)
					.setTitle("用车确认")
					.setMessage("系统检测到您联系了司机，是否预订该车?")
	                .setPositiveButton("确定", new ConfirmDismissListener(Taxi_SearchList.this))
	                .setNegativeButton("取消", null)
	                .show();
			}
		}
		
		if(needsRefresh){//如果是第一次加载 调用线程
			// After such a call the search is skipped and needsRefresh stays true. Because
			// isPhoneCall was cleared, the next resume has phoneTime 0 and searches.
			if(phoneTime<50){//如果是刚通过较长的电话返回则不搜索
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		      	  progressDialog.setMessage("正在刷新附近出租车列表...");
		      	  progressDialog.show();
		      	  new SearchListThread(this,"").start();
		      	  // Cleared only after the thread starts, so later resumes do not search again.
		      	  needsRefresh=false;				

			}

		}
		super.onResume();
	}

	public void search_car(View v)//btn1 search
	{
		goButton.setText("刷新全部");
		// A new dialog replaces the field on each tap. idleMode is set before the thread starts,
		// so this request asks for all cars.
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
      	  progressDialog.setMessage("正在查找附近出租车...");
      	  progressDialog.show();
        	  idleMode=false;
          	  new SearchListThread(this,"").start();
	}
	
	public void search_car0(View v)//btn2 search0
	{
		idleButton.setText("刷新空闲");
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
      	 progressDialog.setMessage("正在查找附近空闲出租车...");
      	 progressDialog.show();
        	 idleMode=true;
          	 new SearchListThread(this,"").start();
	}

	public void search_map(View v)//btn3
	{
		Intent intent=new Intent();    
	     intent.setClass(Taxi_SearchList.this, Taxi_Main.class);   
	     Bundle bundle=new Bundle();    
	     // Passes Lat, Lon and isGPS under the keys onCreate reads, then finishes this list so it
	     // is not left behind the map screen.
	     bundle.putInt("Lat",latE6);   
	     bundle.putInt("Lon",lonE6);   
	     bundle.putBoolean("isGPS",isGps);
	     intent.putExtras(bundle);                            
	     startActivity(intent);  
	     this.finish();
	}
}
