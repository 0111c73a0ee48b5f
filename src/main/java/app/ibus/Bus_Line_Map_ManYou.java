/*
 * Draws a bus line on a Baidu map and overlays live bus markers on it. onCreate copies the stop
 * list from the intent and, when that list is non-empty, runs initMap. initMap adds the route
 * polyline, stop markers, popup and button listeners. onCreate then registers a broadcast receiver
 * for the BusLine action. refreshBusMarkers replaces the bus markers in the shared stop overlay
 * with new ones from busPositions, and when the tracked plate is found it turns, tilts and centers
 * the map on that bus; rotation, tilt and satellite state live in fields seeded from the awzbus
 * preferences.
 */
package app.ibus;

import android.app.Activity;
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
import awz.map.MapApplication.MyGeneralListener;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.Geometry;
import com.baidu.mapapi.map.Graphic;
import com.baidu.mapapi.map.GraphicsOverlay;
import com.baidu.mapapi.map.MKMapViewListener;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MapView.LayoutParams;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.mapapi.map.Symbol;
import com.baidu.mapapi.map.Symbol.Color;
import com.baidu.mapapi.utils.CoordinateConvert;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;

public class Bus_Line_Map_ManYou extends Activity {
	/**
	 * Broadcast action that the receiver registered in onCreate listens for.
	 */
	private String busAction = "BusLine";
	ManYouReceiver busReceiver;
	/**
	 * Map rotation in degrees; rotateMap steps it by 90, and refreshBusMarkers may set it from the
	 * tracked bus heading.
	 */
	int rotateAngle;
	/**
	 * Rotation before the last heading update, kept so that a zero heading can fall back to it.
	 */
	int previousRotateAngle;
	/**
	 * Overlook tilt in degrees: 0 means straight down, and toggleOverlook clamps it at -45.
	 */
	int birdAngle;
	boolean satelliteOn;
	private String lineName;
	private String busNo;
	/**
	 * QueryResult stops with WGS84 latitude and longitude held as decimal strings; only every
	 * second entry, starting at index 0, is drawn.
	 */
	private ArrayList busStops = null;
	/**
	 * BusLineDetail entries read by refreshBusMarkers; nothing in this class assigns it.
	 */
	public ArrayList busPositions = null;
	Button btnCurrentMap = null;
	Button btnRotate = null;
	Button btnBirdView = null;
	Button btnSatellite = null;
	Button btnTrack = null;
	Button btnBack = null;
	Button btnClick = null;
	public MKMapViewListener mapListener = null;
	/**
	 * Holds the stop markers first and the current bus markers after them, so its size minus the
	 * stopItems size is the bus marker count.
	 */
	private ManYouLineOverlay stopOverlay = null;
	PopupOverlay popupOverlay = null;
	/**
	 * Snapshot of the stop markers taken right after they are added, used to tell stops from buses
	 * in stopOverlay.
	 */
	public ArrayList stopItems = null;
	/**
	 * Bus markers added by the last refresh, in the order they follow the stops in stopOverlay.
	 */
	public ArrayList busItems = null;
	TextView popupText = null;
	private View popupView = null;
	View popupInfo = null;
	private View popupLeft = null;
	private View popupRight = null;
	Button popupButton = null;
	private LayoutParams mapLayoutParams = null;
	OverlayItem selectedItem = null;
	MapController mapController = null;
	MapView mapView = null;
	Button btnExtra1 = null;
	Button btnExtra2 = null;

	/**
	 * Reads the saved satellite flag and angles from the private awzbus preferences, defaulting to
	 * off and 0. Only the satellite flag is applied to the map here; the angles just become the
	 * starting values for rotateMap and toggleOverlook.
	 */
	private void loadPreferences() {
		SharedPreferences sp = getSharedPreferences("awzbus", MODE_PRIVATE);
		satelliteOn = sp.getBoolean("SATELLITE", false);
		rotateAngle = sp.getInt("ROTATEANGLE", 0);
		birdAngle = sp.getInt("BIRDANGLE", 0);
		mapView.getMapCenter();
		mapView.getMaxZoomLevel();
		mapView.isTraffic();
		mapView.isSatellite();
		mapView.isDoubleClickZooming();
		mapView.setLongClickable(true);
		mapView.setSatellite(satelliteOn);
	}

	/**
	 * Unregisters the receiver and clears the field, so a second call does nothing, and so does a
	 * call when onCreate never registered one; a failure is only logged and shown as a toast.
	 */
	private void stopNetService() {
		try {
			Log.i("", "stopping Netservice");
			if (busReceiver != null) {
				unregisterReceiver(busReceiver);
				busReceiver = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(
					getApplicationContext(),
					"515-Bus_Line_Map"+"车辆实时查询后台服务模块销毁失败，请检查网络连接并重新启动程序",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Requires a non-empty busStops, since it centers on the first stop. loadPreferences runs
	 * before the button labels are chosen because the labels read satelliteOn and birdAngle.
	 */
	public void initMap() {
		// The route line goes in its own graphics overlay; buildRoutePolyline returns null when
		// there are fewer than two stops.
		GraphicsOverlay graphicsOverlay = new GraphicsOverlay(this.mapView);
		this.mapView.getOverlays().add(graphicsOverlay);
		graphicsOverlay.setData(buildRoutePolyline());

		loadPreferences();
		addBusStopOverlay();

		mapController = this.mapView.getController();
		mapController.enableClick(true);
		mapController.setZoom(19.0F);

		// Registered against the shared manager that onCreate creates when it is missing.
		mapListener = new MapSnapshotListener(Bus_Line_Map_ManYou.this);
		mapView.regMapViewListener(MapApplication.getInstance().mBMapManager, mapListener);
		ManYouCurrentMapListener mCurrentMapListener = new ManYouCurrentMapListener(
				this);
		ManYouSatelliteListener mSatelliteListener = new ManYouSatelliteListener(this);
		ManYouDisableSatelliteListener mDisableSatelliteListener = new ManYouDisableSatelliteListener(this);
		ManYouRotateListener mRotateListener = new ManYouRotateListener(this);
		ManYouOverlookListener mOverlookListener = new ManYouOverlookListener(this);
		ManYouTrackingListener mTrackingListener = new ManYouTrackingListener(this);
		ManYouCloseListener mCloseListener = new ManYouCloseListener(this);

		this.btnCurrentMap = ((Button) super.findViewById(R.id.button1));
		this.btnCurrentMap.setOnClickListener(mCurrentMapListener);
		this.btnRotate = ((Button) super.findViewById(R.id.button2));
		this.btnRotate.setOnClickListener(mRotateListener);
		this.btnBirdView = ((Button) super.findViewById(R.id.button3));
		this.btnBirdView.setOnClickListener(mOverlookListener);
		this.btnSatellite = ((Button) super.findViewById(R.id.button4));
		this.btnSatellite.setOnClickListener(mSatelliteListener);
		this.btnClick = ((Button) super.findViewById(R.id.buttonClick));
		this.btnClick.setOnClickListener(mTrackingListener);
		this.btnBack = ((Button) super.findViewById(R.id.buttonBack));
		this.btnBack.setOnClickListener(mCloseListener);

		// A saved satellite view gets the 地图 label, which is the state toggleSatellite reads as
		// satellite showing.
		if (satelliteOn) {
			this.btnSatellite.setText("地图");
		} else if (!satelliteOn) {
			this.btnSatellite.setText("卫星");
		}
		// Only the fully tilted -45 state changes this label; any other saved angle keeps the
		// layout's text.
		if (birdAngle == -45) {
			this.btnBirdView.setText("直视");
		}
		mapView.setBuiltInZoomControls(true);

		double dLat = Double
				.parseDouble(((QueryResult) this.busStops.get(0)).getLatitude());
		double dLon = Double.parseDouble(((QueryResult) this.busStops.get(0)).getLongitude());
		// Degrees are scaled to integer microdegrees with truncation, e.g. 36.1234567 becomes
		// 36123456, and then converted from WGS84 to Baidu coordinates.
		GeoPoint ptLoc = new GeoPoint((int) (dLat * 1000000), (int) (dLon * 1000000));
		GeoPoint ptMap = CoordinateConvert.fromWgs84ToBaidu(ptLoc);
		this.mapController.setCenter(ptMap);
		mapView.refresh();
	}

	/**
	 * The button text encodes the current view, and 地图 means satellite is showing. With that
	 * label, satellite becomes true, so the map gets false and the label flips to 卫星; with 卫星 the
	 * reverse happens. Any other label leaves satellite false, which turns satellite on without
	 * changing the text.
	 */
	public void toggleSatellite() {
		String label = btnSatellite.getText().toString();
		boolean satellite = false;
		if ("地图".equals(label)) {
			this.btnSatellite.setText("卫星");
			satellite = true;
		} else if ("卫星".equals(label)) {
			this.btnSatellite.setText("地图");
			satellite = false;
		}
		SharedPreferences sp = getSharedPreferences("awzbus", MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// the stored flag is the satellite state that is now shown
		editor.putBoolean("SATELLITE", !satellite);
		editor.commit();
		mapView.setSatellite(!satellite);
	}
   /**
    * Signature fits an XML onClick handler; it only closes the activity.
    */
   public void btn_back(View view){
	   finish();
   }
   
   /**
    * Opens BusMapDialog on top of this activity.
    */
   public  void btn_more(View view)
   {
	   Intent intent= new Intent(Bus_Line_Map_ManYou.this, BusMapDialog.class);
		startActivity(intent);
   }
	
	public void disableSatellite() {
		mapView.setSatellite(false);
	}

	public void showTracking() {
		Toast.makeText(getApplicationContext(), "正在跟踪" + this.busNo,
				Toast.LENGTH_SHORT).show();
	}

	public void closeActivity() {
		finish();
	}

	public void getCurrentMap() {
		mapView.getCurrentMap();
	}

	/**
	 * Steps the rotation through 0, 90, 180, 270 and back to 0; a heading-derived value such as
	 * 300 becomes 390 and wraps straight to 0.
	 */
	public void rotateMap() {
		rotateAngle += 90;
		if (rotateAngle >= 360)
			rotateAngle = 0;

		mapView.getController().setRotation(this.rotateAngle);
	}

	/**
	 * Each click while labelled 俯视 tilts 15 degrees further, 0 to -15 to -30 to -45, where the
	 * label switches to 直视; the next click resets the tilt to 0. A saved start of -20 would go to
	 * -35 and then to -50, which is clamped to -45.
	 */
	public void toggleOverlook() {
		String label = btnBirdView.getText().toString();

		if ("直视".equals(label)) {
			this.birdAngle = 0;
			this.btnBirdView.setText("俯视");
		} else if ("俯视".equals(label)) {
			this.birdAngle -= 15;
			if (this.birdAngle <= -45) {
				this.birdAngle = -45;
			}
			if (this.birdAngle == -45) {
				this.btnBirdView.setText("直视");
			}
		}
		mapView.getController().setOverlooking(this.birdAngle);
	}

	/**
	 * Builds a semi-transparent blue polyline of width 5 through every second stop, converting
	 * each point the same way as the map center.
	 */
	public Graphic buildRoutePolyline() {
		Geometry routeGeometry = new Geometry();
		int nStops = this.busStops.size();

		if (nStops >= 2) {
			Log.i("Bus_Line_Map", "BusStopSize:" + nStops);

			// One slot per even index: 5 stops give indices 0, 2, 4 and (5-1)/2+1 = 3 points,
			// while 4 stops give 0, 2 and 2 points.
			GeoPoint[] routePoints = new GeoPoint[(nStops - 1) / 2 + 1];
			for (int i = 0; i < this.busStops.size(); i += 2) {
				Log.i("BusStop.get(" + i + ").getlocation_y()",
						((QueryResult) this.busStops.get(i)).getLatitude());

				double dLat = Double.parseDouble(((QueryResult) this.busStops
						.get(i)).getLatitude());
				double dLon = Double.parseDouble(((QueryResult) this.busStops
						.get(i)).getLongitude());
				GeoPoint ptLoc = new GeoPoint((int) (dLat * 1000000), (int) (dLon * 1000000));
				GeoPoint ptMap = CoordinateConvert.fromWgs84ToBaidu(ptLoc);

				routePoints[i / 2] = ptMap;

			}

			routeGeometry.setPolyLine(routePoints);
			Symbol lineSymbol = new Symbol();
			// Color is an inner class of Symbol, so it is created through the symbol instance.
			Color color = lineSymbol.new Color();
			color.red = 0;
			color.green = 0;
			color.blue = 255;
			color.alpha = 125;
			lineSymbol.setLineSymbol(color, 5);

			Graphic routePolyline = new Graphic(routeGeometry, lineSymbol);
			return routePolyline;
		}

		return null;
	}

	/**
	 * Adds one marker per drawn stop to a new stopOverlay and records them in stopItems. It then
	 * builds the popup view, a button and the PopupOverlay with its click listener.
	 */
	public void addBusStopOverlay() {
		this.stopOverlay = new ManYouLineOverlay(Bus_Line_Map_ManYou.this,
				getResources().getDrawable(R.drawable.icon_stop), this.mapView);

		int nStops = this.busStops.size();
		if (nStops >= 2) {
			// Uses the same every-second-stop sampling and array size as buildRoutePolyline, so
			// the markers sit on the line's vertices.
			OverlayItem[] stopItem = new OverlayItem[(nStops - 1) / 2 + 1];
			for (int i = 0; i < this.busStops.size(); i = i + 2) {
				double dLat = Double.parseDouble(((QueryResult) this.busStops
						.get(i)).getLatitude());
				double dLon = Double.parseDouble(((QueryResult) this.busStops
						.get(i)).getLongitude());
				GeoPoint ptLoc = new GeoPoint((int) (dLat * 1000000), (int) (dLon * 1000000));
				GeoPoint ptMap = CoordinateConvert.fromWgs84ToBaidu(ptLoc);

				stopItem[(i / 2)] = new OverlayItem(ptMap,
						((QueryResult) this.busStops.get(i)).getStopName(), "");
				if (i / 2 == 0) {
					stopItem[(i / 2)].setMarker(getResources().getDrawable(
							R.drawable.icon_st));
				} else if (i == this.busStops.size() - 1) {
					stopItem[(i / 2)].setMarker(getResources().getDrawable(
							R.drawable.icon_en));
				} else {
					stopItem[(i / 2)].setMarker(getResources().getDrawable(
							R.drawable.icon_stop));
				}
				this.stopOverlay.addItem(stopItem[(i / 2)]);
			}
		}

		// Must be taken before any bus markers are added, because refreshBusMarkers treats every
		// overlay item past this count as a bus.
		this.stopItems = new ArrayList();
		this.stopItems.addAll(this.stopOverlay.getAllItem());

		this.mapView.getOverlays().add(this.stopOverlay);
		this.mapView.refresh();

		this.popupView = super.getLayoutInflater().inflate(
				R.layout.custom_text_view, null);
		this.popupInfo = this.popupView.findViewById(R.id.popinfo);
		this.popupLeft = this.popupView.findViewById(R.id.popleft);
		this.popupRight = this.popupView.findViewById(R.id.popright);
		this.popupText = ((TextView) this.popupView.findViewById(R.id.textcache));
		this.popupButton = new Button(this);
		this.popupButton.setBackgroundResource(R.drawable.popup);

		ManYouPopupClickListener popListener = new ManYouPopupClickListener(
				this);

		this.popupOverlay = new PopupOverlay(this.mapView, popListener);
	}

	/**
	 * Replaces the bus markers from the last refresh with new ones built from busPositions, and
	 * does nothing on a null or empty list.
	 */
	public void refreshBusMarkers() {
		if ((this.busPositions == null) || (this.busPositions.size() <= 0))
			return;
		int nStops = this.busStops.size();
		int nBuses = this.busPositions.size();

		int busPosition = -1;
		Log.i("mOverlay.size():" + this.stopOverlay.size() + " BusStopSize:"
				+ ((nStops - 1) / 2 + 1), "mItems.size=" + this.stopItems.size());

		// Overlay items past the stop count are buses from the previous refresh, removed by
		// position in busItems; e.g. 3 stops and 5 overlay items removes busItems 0 and 1.
		if (this.stopOverlay.size() > this.stopItems.size()) {
			int total = this.stopOverlay.size();
			for (int i = this.stopItems.size(); i < total; i++) {
				Log.i("removeItem Bus_Line_Map:", "removeItem=" + i);

				this.stopOverlay
						.removeItem((OverlayItem) this.busItems.get(i
								- this.stopItems.size()));
			}
		}
		// A single entry with status Err adds no new markers, and the old bus markers stay
		// removed.
		if ((this.busPositions.size() != 1)
				|| (!"Err".equals(((BusLineDetail) this.busPositions.get(0))
						.getStatus()))) {
			OverlayItem[] operItem = new OverlayItem[nBuses];
			this.busItems.clear();
			for (int i = 0; i < this.busPositions.size(); i++) {
				double dLat = Double.parseDouble(((BusLineDetail) this.busPositions
						.get(i)).getLatitude());
				double dLon = Double.parseDouble(((BusLineDetail) this.busPositions
						.get(i)).getLongitude());
				GeoPoint ptLoc = new GeoPoint((int) (dLat * 1000000), (int) (dLon * 1000000));
				GeoPoint ptMap = CoordinateConvert.fromWgs84ToBaidu(ptLoc);

				// Each marker title joins a fixed plate prefix, the plate number and the last
				// update time.
				operItem[i] = new OverlayItem(ptMap, " 鲁L"
						+ ((BusLineDetail) this.busPositions.get(i)).getPlateNumber()
						+ " 更新时间:"
						+ ((BusLineDetail) this.busPositions.get(i)).getLastTime() + " ",
						"");

				operItem[i].setMarker(getResources().getDrawable(R.drawable.bus));
				this.stopOverlay.addItem(operItem[i]);

				// Finds the tracked plate; if several entries match, the last one wins.
				if ((this.busNo != null)
						&& (this.busNo.equals(((BusLineDetail) this.busPositions
								.get(i)).getPlateNumber()))) {
					busPosition = i;
				}
				this.busItems.add(operItem[i]);
			}
			Log.i("FIRST::mItemsRun:" + this.busItems.size(),
					"mOverlay.size:" + this.stopOverlay.size());
		}
		// With the tracked bus found, the map turns to the bus heading, tilts to -45, switches to
		// satellite and centers on the bus. This satellite choice is not written to preferences.
		if (busPosition >= 0) {
			double dAngle = Double.parseDouble(((BusLineDetail) this.busPositions
					.get(busPosition)).getHeading());

			this.previousRotateAngle = this.rotateAngle;
			this.rotateAngle = (int) dAngle;
			// A zero heading keeps the previous rotation, e.g. previous 90 with heading 0 stays at
			// 90; the result is 0 only when the previous value was also 0.
			if ((this.rotateAngle == 0) && (this.previousRotateAngle != 0)) {
				this.rotateAngle = this.previousRotateAngle;
			}
			this.birdAngle = -45;
			this.btnBirdView.setText("直视");
			mapView.getController().setOverlooking(this.birdAngle);

			Log.i("ROTATEANGLE=" + this.rotateAngle, "BIRDANGLE="
					+ this.birdAngle);

			mapView.setSatellite(true);
			this.satelliteOn = true;
			this.btnSatellite.setText("地图");

			double dLat = Double.parseDouble(((BusLineDetail) this.busPositions
					.get(busPosition)).getLatitude());
			double dLon = Double.parseDouble(((BusLineDetail) this.busPositions
					.get(busPosition)).getLongitude());
			GeoPoint ptLoc = new GeoPoint((int) (dLat * 1000000), (int) (dLon * 1000000));
			GeoPoint ptMap = CoordinateConvert.fromWgs84ToBaidu(ptLoc);

			mapView.getController().animateTo(ptMap);
			mapView.getController().setCenter(ptMap);

		}

		mapView.refresh();
		// Rotation is reapplied on every refresh, even when no tracked bus was found.
		mapView.getController().setRotation(this.rotateAngle);
	}
	/**
	 * Creates the shared BMapManager on the application if it is missing, before setContentView
	 * inflates the MapView. It reads the LINE, ManYouBUS and BusStop extras, and without a
	 * non-empty stop list the map is left unset and no receiver is registered.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MapApplication app = (MapApplication) getApplication();
		if (app.mBMapManager == null) {
			app.mBMapManager = new BMapManager(getApplicationContext());
			app.mBMapManager.init(new MyGeneralListener());
		}
		setContentView(R.layout.bus_line_map);
		 setTitle("公交地图绘制功能");
		mapView = ((MapView) findViewById(R.id.bmapView));

		mapView.getController().setZoom(19.0F);
		mapView.getController().enableClick(true);

		this.busItems = new ArrayList();

		Bundle bundle = getIntent().getExtras();
		lineName =  bundle.getString("LINE");
		this.busNo = bundle.getString("ManYouBUS");

		ArrayList stops = (ArrayList) bundle.getSerializable("BusStop");
		if (stops != null) {
			// Copied into a new ArrayList, so later changes to this list do not touch the extras'
			// list.
			this.busStops = new ArrayList(stops);
		}
		if ((this.busStops != null) && (this.busStops.size() > 0)) {
			initMap();
			try {
				if (busReceiver == null) {
					busReceiver = new ManYouReceiver(this);
				}
				IntentFilter filter = new IntentFilter();
				filter.addAction(this.busAction);

				Log.i("Bus_Line_Map124", "registerReceiver");

				// Only the registration is inside the try; a failure here is logged and shown as a
				// toast, but the map stays usable.
				registerReceiver(busReceiver, filter);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(
						getApplicationContext(),
						"128"+"Bus_Line_Map接收广播失败，请检查网络连接并重新启动程序",
						Toast.LENGTH_SHORT).show();
			}
		} else {
			Log.i("Bus_Line_Map", "BusStop is null OR 0");
		}

	}

	@Override
	protected void onDestroy() {
		mapView.destroy();
		stopNetService();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// Pause and resume are forwarded to the map view alongside the activity's own handling.
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Map view state is saved and restored along with the activity's bundle.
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
