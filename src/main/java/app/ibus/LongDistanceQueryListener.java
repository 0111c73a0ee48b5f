/*
 * Opens the long-distance bus query page in WebUrl after marking moresFlags[1] as seen under
 * MoresB and hiding its badge. The URL carries userName, userId, the click time and a signature.
 */
package app.ibus;

import android.content.Intent;
import android.view.View;

// 长途汽车
class LongDistanceQueryListener implements View.OnClickListener {
	final Fragment_more fragment;

	LongDistanceQueryListener(Fragment_more fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {

		fragment.saveKnowMsg(fragment.moresFlags[1], "MoresB");
		// The decrement happens only while the static badgeB is visible, which keeps unreadCount
		// from dropping again on later clicks.
		if (Fragment_more.badgeB.isShown()) {
			fragment.unreadCount--;
			fragment.recordMainMsg();

			Fragment_more.badgeB.setVisibility(View.INVISIBLE);

		}
		// The time and signature are rebuilt on each click, so the URL differs every time, even
		// for the same user.
		long curTime = System.currentTimeMillis();
		String token = "&v=2&sig=" + Fragment_more.computeMd5(fragment.userName + curTime);
		String destUrl = "http://query.transit.example/bus/changtu/?u="
				+ fragment.userName + "&ID=" + fragment.userId + "&t=" + curTime
				+ token;

		Intent intent = new Intent();

		intent.setClass(fragment.getActivity(), WebUrl.class);
		intent.putExtra("URL", destUrl);

		intent.putExtra("TITLE", "长途汽车查询");
		intent.putExtra("canShare", true);
		fragment.startActivity(intent);
	}
}
