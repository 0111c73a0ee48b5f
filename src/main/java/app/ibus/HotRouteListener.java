/*
 * Opens the hot-routes page in the WebUrl screen with sharing enabled. The URL carries the user's
 * name, id, the current time and a signature.
 */
package app.ibus;

import android.content.Intent;
import android.view.View;

// 热门线路
class HotRouteListener implements View.OnClickListener {
	final Fragment_more fragment;

	HotRouteListener(Fragment_more fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {

		long curTime = System.currentTimeMillis();
		// The signature hashes userName followed by the millisecond time: user bob clicking at
		// time 1700 hashes bob1700.
		String token = "&v=2&sig=" + Fragment_more.computeMd5(fragment.userName + curTime);
		String destUrl = "http://lines.transit.example/bus/data/index_hot.asp?u="
				+ fragment.userName + "&ID=" + fragment.userId + "&t=" + curTime
				+ token;

		Intent intent = new Intent();

		intent.setClass(fragment.getActivity(), WebUrl.class);
		intent.putExtra("URL", destUrl);
		intent.putExtra("TITLE", "今日查询热门线路");
		intent.putExtra("canShare", true);
		fragment.startActivity(intent);

	}
}
