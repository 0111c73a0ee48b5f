/*
 * Search callbacks for a MyPlace screen. Only reverse address lookups have an effect, writing the
 * found address into the place's addressView. Every other result type is received and ignored.
 */
package app.locate;

import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;

class PlaceSearchListener implements MKSearchListener{
	 final MyPlace place;
	 PlaceSearchListener(MyPlace place){
		 this.place = place; 
	 }
	 @Override
	public void onGetAddrResult(MKAddrInfo res, int error) {
		// A failed lookup, e.g. with no network, gives an error code and no result.
		if (error != 0)
			return;
		// The result is read only after a zero error code. Each successful lookup replaces the
		// view's text with the address string.
		place.addressView.setText(res.strAddr);
	}

	@Override
	public void onGetBusDetailResult(MKBusLineResult result, int error) {
		
	}

	@Override
	public void onGetDrivingRouteResult(MKDrivingRouteResult result, int error) {
		
	}

	@Override
	public void onGetPoiDetailSearchResult(int type, int error) {
		
	}

	@Override
	public void onGetPoiResult(MKPoiResult result, int type, int error) {
		
	}

	@Override
	public void onGetShareUrlResult(MKShareUrlResult result, int type, int error) {
		
	}

	@Override
	public void onGetSuggestionResult(MKSuggestionResult result, int error) {
		
	}

	@Override
	public void onGetTransitRouteResult(MKTransitRouteResult result, int error) {
		
	}

	@Override
	public void onGetWalkingRouteResult(MKWalkingRouteResult result, int error) {
		
	}
	
}
