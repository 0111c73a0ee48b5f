/*
 * Baidu map screen in satellite view with traffic toggling and an accelerometer listener. onCreate
 * first sets up the application-wide BMapManager, which the MapView needs before the layout is
 * inflated. It then sets zoom and centre and registers a MapFlySensorListener. Lifecycle callbacks
 * pass pause, resume, saved state and destroy to the MapView, and onDestroy unregisters the sensor
 * listener.
 */
package app.ibus;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import awz.map.MapApplication;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapFly extends Activity {

 
    MapView mapView = null;

    private SensorManager mSensorManger;

    private SensorEventListener mEventListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /**
         * 使用地图sdk前需先初始化BMapManager. BMapManager是全局的，可为多个MapView共用，它需要地图模块创建前创建，
         * 并在地图地图模块销毁后销毁，只要还有地图模块在使用，BMapManager就不应该销毁
         */
        MapApplication app = (MapApplication) this.getApplication();
        // The manager lives on the application and is created only once, so several map screens
        // share it.
        if (app.mBMapManager == null) {
            app.mBMapManager = new BMapManager(getApplicationContext());
            /**
             * 如果BMapManager没有初始化则初始化BMapManager
             */
            app.mBMapManager.init(new MapApplication.MyGeneralListener());
        }

        setContentView(R.layout.bus_line_map);

        // 获取地图控件引用
        mapView = (MapView) findViewById(R.id.bmapView);

        // The centre point is given in microdegrees: 35.446346 × 1E6 becomes 35446346, the cast
        // dropping any fraction.
        mapController = mapView.getController();
        mapController.enableClick(true);
        // 设置地图是否响应点击事件 .
        mapController.setZoom(12);
        // 设置地图改变的级别
        mapView.setBuiltInZoomControls(true);

        // 显示内置缩放控件

        GeoPoint p = new GeoPoint((int) (35.446346 * 1E6), (int) (119.529697 * 1E6));

        // 设置传递的Geopoint
        mapController.setCenter(p);
        // 设置地图中心点

        mapView.setSatellite(true);// 卫星图像

        // Accelerometer readings go to MapFlySensorListener at the normal delay.
        mSensorManger = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

        // 获取到传感器的管理类对象

        Sensor accSensor = mSensorManger.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        mEventListener = new MapFlySensorListener(this);

        // 给管理对象注册一个监听器

        /*
         * 第一个参数是监听器对象;第二个参数是监听哪个传感器;监听的频率， 这里有个默认频率， 就是我们也可以自己设置频率
         */
        mSensorManger.registerListener(mEventListener, accSensor, SensorManager.SENSOR_DELAY_NORMAL);

    }

    /**
     * Sensor state kept with package visibility; nothing in this class changes it after its
     * initial values.
     */
    float accelX;

    float accelY;

    float accelZ;

    float lastAccelX = 0;

    float lastAccelY = 0;

    float lastAccelZ = 0;

    int rotation = 0;

    int lastRotation = 0;

    /**
     * Assigned in onCreate; every later use of it depends on that.
     */
    private MapController mapController = null;

    /**
     * 开启或关闭实时路况
     * 
     * @param view
     *            复选框
     */
    public void setTraffic(View view) {
        // Called from the traffic checkbox; the box's checked state turns the live traffic layer
        // on or off.
        mapView.setTraffic(((CheckBox) view).isChecked());
    }

    @Override
    protected void onDestroy() {
        // The listener is removed before the map is destroyed, so the sensor stops sending events
        // to this screen.
        mSensorManger.unregisterListener(mEventListener);
        mapView.destroy();
        super.onDestroy();

    }

    @Override
    protected void onPause() {
        // The map is paused before super.onPause and resumed before super.onResume.
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Map state goes into, and comes back from, the same bundle the activity saves.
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
