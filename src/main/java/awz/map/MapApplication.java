/*
 * Creates the map engine when the application starts, and keeps this application in a static field
 * for global access.
 */
package awz.map;

import android.app.Application;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;

/**
 * 应用的 Application: 启动时创建并初始化地图引擎 BMapManager
 */
public class MapApplication extends Application {
	private static MapApplication instance;
	public BMapManager mBMapManager = null;

	@Override
	public void onCreate() {
		super.onCreate();
		// Stored before the engine is made, so getInstance works from here on.
		instance = this;
		mBMapManager = new BMapManager(this);
		mBMapManager.init(new MyGeneralListener());
	}

	/**
	 * Returns null until onCreate has run.
	 */
	public static MapApplication getInstance() {
		return instance;
	}

	// 地图引擎的一般事件监听
	public static class MyGeneralListener implements MKGeneralListener {
	}
}
