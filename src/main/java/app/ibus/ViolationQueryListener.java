/*
 * Opens the vehicle violation query page in WebUrl after marking moresFlags[3] as seen under
 * MoresD. The URL carries userName, userId, the click time and a signature over name plus time.
 */
package app.ibus;

import android.content.Intent;
import android.view.View;

class ViolationQueryListener implements View.OnClickListener {
	final Fragment_more fragment;

	ViolationQueryListener(Fragment_more fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {

		fragment.saveKnowMsg(fragment.moresFlags[3], "MoresD");
		// Only a visible badge lowers unreadCount, so clicking again does not decrement it twice.
		if (Fragment_more.badgeD.isShown()) {
			fragment.unreadCount--;
			fragment.recordMainMsg();
			Fragment_more.badgeD.setVisibility(View.INVISIBLE);

		}
		long curTime = System.currentTimeMillis();
		String token = "&v=2&sig=" + Fragment_more.computeMd5(fragment.userName + curTime);
		String destUrl = "http://query.transit.example/bus/weizhang/?u="
				+ fragment.userName + "&ID=" + fragment.userId + "&t=" + curTime
				+ token;

		Intent intent = new Intent();

		intent.setClass(fragment.getActivity(), WebUrl.class);
		intent.putExtra("URL", destUrl);

		intent.putExtra("TITLE", "车辆违章查询");
		intent.putExtra("canShare", true);
		fragment.startActivity(intent);
	}
}
