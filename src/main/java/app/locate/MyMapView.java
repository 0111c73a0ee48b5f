/*
 * On every touch, converts the screen point in CarView.offsetX/offsetY to a map point, asks the
 * hosting screen to refresh its address, then lets MapView handle the touch as usual.
 */
package app.locate;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.baidu.mapapi.map.MapView;
import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MyMapView extends MapView {

	public MyMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
		
	/**
	 * The context cast requires this view to sit inside a MyPlace screen.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 屏幕像素坐标转为地图坐标
		GeoPoint point = getProjection().fromPixels(CarView.offsetX,CarView.offsetY); 
		Log.i("============", "wwwwwwwwww======"+CarView.offsetX);
		Log.i("============", "hhhhhhhhhh======"+CarView.offsetY);	
		((MyPlace) getContext()).updateAddress(point);
		
		
		return super.onTouchEvent(event);
	}
	
}
