/*
 * Marks BusLine's ad as not shown when the pop-up ad has no data to show.
 */
package app.ibus;

import android.util.Log;

import cn.waps.PopAdNoDataListener;

// 应用墙广告没有数据时：未展示广告
class PopAdListener implements PopAdNoDataListener {
	final BusLine busLine;

	PopAdListener(BusLine line) {
		this.busLine = line;
	}

	public void onPopNoData() {
		Log.i("PopAd", "onPopNoData");
		busLine.adShown = false;
	}
}
