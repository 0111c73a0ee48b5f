/*
 * Shows one bus line on a Baidu map: the stop list passed in the launching Intent is drawn as a
 * polyline plus stop markers, and the live bus positions in BusRun are drawn as extra markers on
 * the same overlay. onCreate sets up the map and, only when stops are present, calls initMap and
 * registers a broadcast receiver for the "BusLine" action; updateBuses redraws the buses from
 * whatever BusRun holds. The marker overlay keeps all stop items first and the current bus items
 * after them, and the items and itemsRun lists record that split for later removal. Map mode,
 * rotation and tilt are stored in the "awzbus" preferences.
 */
package app.ibus;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import awz.map.MapApplication;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.Geometry;
import com.baidu.mapapi.map.Graphic;
import com.baidu.mapapi.map.GraphicsOverlay;
import com.baidu.mapapi.map.MKMapViewListener;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.mapapi.map.Symbol;
import com.baidu.mapapi.utils.CoordinateConvert;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import com.analytics.agent.StatisticsAgent;

public class Bus_Line_Map extends Activity {
	private String actionName="BusLine";
	private String lineName;
	/**
	 * Stop records (QueryResult) copied from the Intent extra; only entries at even indices are
	 * drawn.
	 */
	private ArrayList BusStop=null;
	/**
	 * Bus position records (BusLineDetail); it is public and never assigned in this class, and it
	 * is read by updateBuses, BusNum and openManYou.
	 */
	public ArrayList BusRun=null;
	int rotateAngle,birdAngle;
	Button btnCurrentMap = null;
	Button btnRotate = null; // 旋转
	Button btnOverlook = null;
	Button btnSatellite = null;
	Button btnSpare = null;
	Button btnBack = null;
	Button btnPlates = null;
	
	boolean satellite;
	public MKMapViewListener mapListener = null;
	BusLineReceiver receiver;	//广播监听器
    
	private BusLineOverlay mOverlay = null;// 坐标图层类
	PopupOverlay pop=null;  		// 弹出泡泡图层，点击图标使用
	/**
	 * Snapshot of the stop markers, so its size marks where bus markers begin in mOverlay.
	 */
	public ArrayList items=null;
	/**
	 * Bus markers added by the last updateBuses call, used to remove them on the next call.
	 */
	public ArrayList itemsRun=null;
	TextView popupText = null;		// 泡泡view
	private View viewCache = null;
	View popupInfo = null;
	private View popupLeft = null;
	private View popupRight = null;
	Button popupButton = null;

	private MapView.LayoutParams layoutParam = null;
	OverlayItem mCurItem = null;
	MapController mMapController = null;
	MapView mMapView =null;
	Button btnSpare1,btnSpare2;
	
	@Override 
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
		MapApplication app = (MapApplication)this.getApplication();
		// The map manager is created before setContentView, so the MapView in the layout is
		// inflated with the manager ready.
		if (app.mBMapManager == null) {
			app.mBMapManager = new BMapManager(getApplicationContext());
			app.mBMapManager.init(new
					MapApplication.MyGeneralListener());
			//如果使用地图SDK，请初始化地图Activity
		}

		setContentView(R.layout.bus_line_map);

	    setTitle("公交地图绘制功能");

	    //界面加载时添加绘制图层
        mMapView = (MapView)findViewById(R.id.bmapView);
    // 地图初始化    
		mMapView.getController().setZoom(12.5f);
		mMapView.getController().enableClick(true);
		
		itemsRun=new ArrayList();  		//车辆坐标
		Bundle bundle = this.getIntent().getExtras();//得到传过来bundle
		lineName=bundle.getString("LINE");
	    ArrayList stops=(ArrayList)bundle.getSerializable("BusStop");
		if (stops!=null) BusStop=new ArrayList(stops);

		// Without stops there is nothing to draw or center on, so the map setup and the receiver
		// are skipped entirely.
		if(BusStop!=null&&BusStop.size()>0)
		{
			initMap();
			try{
				if(receiver==null){
					receiver=new BusLineReceiver(this);
					}
				IntentFilter filter = new IntentFilter();
				filter.addAction(actionName);
				Log.i("Bus_Line_Map124","registerReceiver");
				this.registerReceiver(receiver, filter);
				}catch(Exception e){
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), "128Bus_Line_Map接收广播失败，请检查网络连接并重新启动程序", Toast.LENGTH_SHORT).show();
				}
			}
		else
		Log.i("Bus_Line_Map","BusStop is null OR 0");
    }
    
    @Override 
	public void onPause() {
    	mMapView.onPause();
		super.onPause();
		
		StatisticsAgent.onPause(this);
	}
    @Override 
	public void onResume() {
    	mMapView.onResume();
		super.onResume();
	    StatisticsAgent.onResume(this);
	}
    @Override 
	protected void onDestroy() {
		mMapView.destroy();
		// The receiver is unregistered here; stopReceiver tolerates a null receiver, so this is
		// harmless when onCreate skipped registration.
		stopReceiver();
		super.onDestroy();
	}
    @Override 
	protected void onSaveInstanceState(Bundle outState){
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);
	}
    @Override 
	protected void onRestoreInstanceState(Bundle savedInstanceState){
		super.onRestoreInstanceState(savedInstanceState);
		mMapView.onRestoreInstanceState(savedInstanceState);
	}
  //销毁广播监听器
  	private void stopReceiver(){
  		try{
  			Log.i("","stopping Netservice");
  				// Nulling the field after unregistering keeps a second call from unregistering
  				// twice.
  				if(receiver!=null){
  				unregisterReceiver(receiver);
  				receiver = null;
  			}
  		} catch(Exception e){
  			e.printStackTrace();
  			Toast.makeText(getApplicationContext(), "515-Bus_Line_Map车辆实时查询后台服务模块销毁失败，请检查网络连接并重新启动程序",
  					Toast.LENGTH_SHORT).show();
  		}
  	}
  	//读取保存的地图设置
  	private void applyPreferences(){
  		SharedPreferences userInfo =getSharedPreferences("awzbus",MODE_PRIVATE);
  		// Only the satellite flag is applied to the map here; rotateAngle and birdAngle just seed
  		// the next rotateMap and ChangOverlook steps.
  		satellite=userInfo.getBoolean("SATELLITE", false);
  		rotateAngle=userInfo.getInt("ROTATEANGLE", 0);
  		birdAngle=userInfo.getInt("BIRDANGLE", 0);
  		mMapView.getMapCenter();
  		mMapView.getMaxZoomLevel();
  		mMapView.isTraffic();
  		mMapView.isSatellite();
  		mMapView.isDoubleClickZooming();
  		mMapView.setLongClickable(true);
  		mMapView.setSatellite(satellite);
  	}
  	public void initMap()
	{   
  		// 构造GraphicsOverlay，在地图上绘制公交线路
		GraphicsOverlay Graphicslay = new GraphicsOverlay(mMapView);
		// The line overlay is added before the stop overlay in initStopOverlay, so stop markers
		// are stacked above the route.
		mMapView.getOverlays().add(Graphicslay);
		Graphic line = this.buildPolyline();
		Graphicslay.setData(line);

		applyPreferences();
		initStopOverlay();  //绘制公交站点图标
		mMapController = mMapView.getController();
		mMapController.enableClick(true);
		mMapController.setZoom(14);
		mapListener = new MapViewListener(this);
	    mMapView.regMapViewListener(MapApplication.getInstance().mBMapManager, mapListener);
	    //按钮监听Class
		ShowCurrentMapClickListener showCurrentMapListener=new ShowCurrentMapClickListener(this);
		ToggleSatelliteClickListener toggleSatelliteListener=new ToggleSatelliteClickListener(this);
		DisableSatelliteClickListener disableSatelliteListener=new DisableSatelliteClickListener(this);
		RotateMapClickListener rotateMapListener=new RotateMapClickListener(this);
		ToggleOverlookClickListener toggleOverlookListener=new ToggleOverlookClickListener(this);
		PlatePickerClickListener platePickerListener=new PlatePickerClickListener(this);
		FinishMapClickListener finishMapListener=new FinishMapClickListener(this);
	 		
	 		//地图显示界面切换按钮
	 		btnCurrentMap = (Button) findViewById(R.id.button1);
	 		btnCurrentMap.setOnClickListener(showCurrentMapListener);
	 		btnRotate = (Button) findViewById(R.id.button2);
	 		btnRotate.setOnClickListener(rotateMapListener);
	 		btnOverlook = (Button) findViewById(R.id.button3);
	 		btnOverlook.setOnClickListener(toggleOverlookListener);
	 		btnSatellite = (Button) findViewById(R.id.button4);
	 		btnSatellite.setOnClickListener(toggleSatelliteListener);
	 		btnPlates = (Button) findViewById(R.id.buttonClick);
	 		btnPlates.setOnClickListener(platePickerListener);
	 		btnBack = (Button) findViewById(R.id.buttonBack);
	 		btnBack.setOnClickListener(finishMapListener);
	 		// The satellite button shows the mode it will switch to: "地图" while satellite is on,
	 		// "卫星" while it is off.
	 		if (satellite) btnSatellite.setText("地图");
	 		else if (!satellite) btnSatellite.setText("卫星");
	 		if (birdAngle==-45) btnOverlook.setText("直视");
	 	// 设置启用内置的缩放控件
	 		mMapView.setBuiltInZoomControls(true);
	 		
		// Coordinates arrive as decimal-degree strings and become integer microdegrees, then are
		// converted from WGS84 to Baidu coordinates; for example, latitude 37.5 becomes 37500000.
		double lat=Double.parseDouble(((QueryResult) BusStop.get(0)).getLatitude());
		double lon=Double.parseDouble(((QueryResult) BusStop.get(0)).getLongitude());
		GeoPoint point =new GeoPoint((int) (lat * 1E6),
				(int) (lon * 1E6));
		point= CoordinateConvert.fromWgs84ToBaidu(point);
		mMapController.setCenter(point);
		mMapView.refresh();
		
		
	}
    /** 
     * 打开漫游界面
     */
    public void openManYou(String Bus){
    	Intent i = new Intent();
    	i.setClass(Bus_Line_Map.this, Bus_Line_Map_ManYou.class);
    	i.putExtra("LINE", lineName);
    	i.putExtra("ManYouBUS", Bus);
		// Both lists go into the Intent as Serializable extras, so their elements must be
		// serializable too.
		i.putExtra("BusStop", BusStop);
    	i.putExtra("BusRun", BusRun);
    	startActivity(i);
    }
    /** 
     * 切换卫星地图
     */
    public void ChangSat(){
    	String strSat = btnSatellite.getText().toString();
    	boolean sat;
        // Example: text "地图" gives sat=true, so the map switches to normal and the button becomes
        // "卫星"; text "卫星" gives sat=false and turns satellite on. Any other text also turns
        // satellite on without changing the label.
        if ("地图".equals(strSat))
		{
			btnSatellite.setText("卫星");
			sat= true;
		}else if ("卫星".equals(strSat))
		{
			btnSatellite.setText("地图");
			sat= false;
		}else
		{
			sat= false;
		}
        SharedPreferences userInfo =getSharedPreferences("awzbus",MODE_PRIVATE); 
        SharedPreferences.Editor editor = userInfo.edit();
        // The stored value matches what is applied to the map, so the next visit's
        // applyPreferences restores this mode.
        editor.putBoolean("SATELLITE", !sat);
        editor.commit();
        	mMapView.setSatellite(!sat);
    }
    public void btn_back(View v)
    {
    	finish();
    }
    public void btn_more(View v)
    {
    	Intent i=new Intent();
    	i.setClass(this, BusMapDialog.class);
    	startActivity(i);
    }
    public void ChangNormal(){
            /** 
         * 切换默认地图
         */	        
        	mMapView.setSatellite(false);
        }
    
    public void BusNum(){//显示公交车牌号列表
		if(BusRun==null || BusRun.size()<=0 ) return;
		BusLineDetail bpi=(BusLineDetail) BusRun.get(0);
		if("Err".equals(bpi.getStatus())){	//首条车辆位置信息状态为Err时，不显示列表
	    	    return;
    	    }
		// The array always has ten slots; with three buses, the dialog lists three plates followed
		// by seven empty entries.
		CharSequence[] BusNumItem ={"","","","","","","","","",""};
		// At most the first ten buses are offered, since j stops at 10.
		for(int i=0,j=0;i<BusRun.size()&&j<10;j++,i++){
			BusNumItem[j]=((BusLineDetail) BusRun.get(i)).getPlateNumber();
		}
		//----Dialog----------------------------------------------------------------
		new AlertDialog.Builder(this)
		  .setTitle("请选择所乘车的车牌号码")
		  .setItems(BusNumItem, new BusLineChoiceListener(this,BusNumItem))
		  .setCancelable(false)       //用户无法通过back键取消该对话框，若不写，默认true
		  .setNegativeButton("取消", 
				new CancelListener(this)).show();  
	}
	
	public void finishActivity(){
		this.finish();
	}
	public void showCurrentMap()
    {
    	mMapView.getCurrentMap();
    }
    public void rotateMap()//旋转地图
    {
    	// Each press steps through 0, 90, 180, 270 and back to 0 degrees.
    	rotateAngle+=90;
		if (rotateAngle>=360) rotateAngle=0;
		mMapView.getController().setRotation(rotateAngle);
    }
    public void ChangOverlook()
    {
    	String strOverlook= btnOverlook.getText().toString();
        
        // Tilt sequence: from "俯视" presses give -15, -30, -45, then the label becomes "直视" and the
        // next press resets to 0.
        if ("直视".equals(strOverlook))
		{
			birdAngle = 0;
			btnOverlook.setText("俯视");
		}else if ("俯视".equals(strOverlook))
		{
			birdAngle = birdAngle-15;
			if (birdAngle<=-45) birdAngle = -45;
			if (birdAngle==-45) btnOverlook.setText("直视");
		} 
        
		mMapView.getController().setOverlooking(birdAngle);
    }
	

	/**
     * 公交线路折线
     */
    public Graphic buildPolyline(){
		int n = BusStop.size();
		Geometry lineGeometry = new Geometry();
		// Fewer than two entries return null without drawing a line.
		if (n<2) return null;		
		Log.i("Bus_Line_Map","BusStopSize:"+n);
		n--;
		// Only even indices are sampled, so the size is ((size-1)/2)+1; for example, five entries
		// give n=4 and three points from indices 0, 2 and 4, and six entries also give three
		// points.
		GeoPoint[] linePoints = new GeoPoint[n/2+1];
		for(int i=0;i<BusStop.size();i=i+2){
			Log.i("BusStop.get("+i+").getlocation_y()",((QueryResult) BusStop.get(i)).getLatitude());
			double lat=Double.parseDouble(((QueryResult) BusStop.get(i)).getLatitude());
			double lon=Double.parseDouble(((QueryResult) BusStop.get(i)).getLongitude());
			GeoPoint point =new GeoPoint((int) (lat * 1E6),
					(int) (lon * 1E6));
			point=CoordinateConvert.fromWgs84ToBaidu(point);
			
			// i/2 maps the even source index to the next free slot in the point array.
			linePoints[i/2]=point;
		}				
		lineGeometry.setPolyLine(linePoints);
		//设定样式
		Symbol pathSymbol = new Symbol();
		Symbol.Color color = pathSymbol.new Color();
		color.red=0;	
		color.green=0;
		color.blue=255;
		// Semi-transparent blue, drawn five pixels wide.
		color.alpha=125;		
		//设置折线样式
		pathSymbol.setLineSymbol(color, 5);
		//生成Graphic对象
		Graphic graphic = new Graphic(lineGeometry,pathSymbol);
		return graphic;
	}
	/**
	 * 绘制公交站点图层
	 * 
	 * */
    public void initStopOverlay(){   	
		mOverlay = new BusLineOverlay(this, 
				getResources().getDrawable(R.drawable.icon_stop), mMapView);
		int n = BusStop.size();
		// With fewer than two entries the overlay stays empty, but it is still added to the map
		// and the popup is still built.
		if (n>=2) {
		n--;
		OverlayItem[] StopItem=new OverlayItem[n/2+1];
		for(int i=0;i<BusStop.size();i=i+2){
			
			double lat=Double.parseDouble(((QueryResult) BusStop.get(i)).getLatitude());
			double lon=Double.parseDouble(((QueryResult) BusStop.get(i)).getLongitude());
			GeoPoint point =new GeoPoint((int) (lat * 1E6),
					(int) (lon * 1E6));
			point=CoordinateConvert.fromWgs84ToBaidu(point);
			StopItem[i/2]=new OverlayItem(point, 
					((QueryResult) BusStop.get(i)).getStopName(), "");//创建站点OverlayItem
			// The first sampled stop gets the start icon.
			if (i/2==0){
				StopItem[i/2].setMarker(getResources().getDrawable(R.drawable.icon_st));
			}else{
				// The end icon is used only when the last entry sits at an even index (odd list
				// size); with six entries the last drawn stop, index 4, keeps the normal stop
				// icon.
				if(i==BusStop.size()-1)					
				StopItem[i/2].setMarker(getResources().getDrawable(R.drawable.icon_en));
				else
					StopItem[i/2].setMarker(getResources().getDrawable(R.drawable.icon_stop));
			}
			//将描绘点对象添加到图层中
			mOverlay.addItem(StopItem[i/2]);
		}   	
		}
    	// Taken right after the stops are added and before any buses, so items.size() equals the
    	// number of stop markers.
    	items=new ArrayList();
		items.addAll(mOverlay.getAllItem());//保存所有站点对象
		mMapView.getOverlays().add(mOverlay);
		mMapView.refresh();
    	// 泡泡
        //创建弹出气泡
	    viewCache=getLayoutInflater().inflate(R.layout.custom_text_view, null);
	    popupInfo=viewCache.findViewById(R.id.popinfo);
		popupLeft=viewCache.findViewById(R.id.popleft);
		popupRight=viewCache.findViewById(R.id.popright);
		popupText =(TextView)viewCache.findViewById(R.id.textcache);
		popupButton = new Button(this);
		popupButton.setBackgroundResource(R.drawable.popup);
		//气泡的监听处理
		BusMapPopupListener popupListener=new BusMapPopupListener(this);

		// The popup overlay is created here once and reused for taps on any marker.
		pop = new PopupOverlay(mMapView, popupListener);
    }
    /**
     * 刷新车辆位置
     */
    public void updateBuses(){
    	if(BusRun!=null&&BusRun.size()>0)
    	{
    		
    	
			int n = BusStop.size();
			int runCount=BusRun.size();
			Log.i("mOverlay.size():"+mOverlay.size()+" BusStopSize:"+((n-1)/2+1),"mItems.size="+items.size());
			
			// Anything beyond the stop count is a bus marker from the previous update; overlay
			// index i corresponds to itemsRun index i - items.size() because buses were appended
			// in itemsRun order.
			if(mOverlay.size()>items.size()){
				int i=items.size();
				int j=mOverlay.size();
				
				for(;i<j;i++){		
					Log.i("removeItem Bus_Line_Map:","removeItem="+i);
					mOverlay.removeItem((OverlayItem) itemsRun.get(i-items.size()));
				}
			}
			// Old buses are removed before this check, so a single "Err" report clears the map of
			// buses and draws none.
			if(BusRun.size()==1){	//若车辆位置信息只有一组，并且状态信息为Err时，不绘制车辆
				BusLineDetail bpi=(BusLineDetail) BusRun.get(0);
				if("Err".equals(bpi.getStatus())){
					mMapView.refresh();
					return;
				}
			}
			OverlayItem[] BusItem=new OverlayItem[runCount];        
		 	// itemsRun is rebuilt in the same order buses are appended to mOverlay, which the
		 	// removal loop on the next call relies on.
		 	itemsRun.clear();
			for(int i=0;i<BusRun.size();i=i+1){			
				
				double lat=Double.parseDouble(((BusLineDetail) BusRun.get(i)).getLatitude());
				double lon=Double.parseDouble(((BusLineDetail) BusRun.get(i)).getLongitude());
				GeoPoint point =new GeoPoint((int) (lat * 1E6),
						(int) (lon * 1E6));
				point=CoordinateConvert.fromWgs84ToBaidu(point);
				/**
				 * 创建一个OverlayItem对象
				 */
				BusItem[i]=new OverlayItem(point, 
						" 鲁L"+((BusLineDetail) BusRun.get(i)).getPlateNumber()+" 更新时间:"+((BusLineDetail) BusRun.get(i)).getLastTime()+" " , "");

				BusItem[i].setMarker(getResources().getDrawable(R.drawable.bus));   				
				/**
				 * 将描绘点对象添加到图层中
				 */
				
				mOverlay.addItem(BusItem[i]);
				itemsRun.add(BusItem[i]);
				
			}	/**在地图上描绘出当前运行的车辆
			 */
			Log.i("FIRST::mItemsRun:"+itemsRun.size(),"mOverlay.size:"+mOverlay.size());
			// The refresh is needed for the removed and added markers to appear on the map.
			mMapView.refresh();
			
    	}
		
	}
}
