/*
 * Opens the in-city coach query page in WebUrl after marking moresFlags[2] as seen under MoresC
 * and hiding its badge. The URL carries userName, userId, the click time and a signature over name
 * plus time.
 */
package app.ibus;

import android.content.Intent;
import android.view.View;

// 市内长途
class InnerCityQueryListener implements View.OnClickListener {
	final Fragment_more fragment;

	InnerCityQueryListener(Fragment_more fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {

		fragment.saveKnowMsg(fragment.moresFlags[2], "MoresC");
		// badgeC is static on Fragment_more. Only a visible badge lowers unreadCount, so repeat
		// clicks are not counted twice.
		if (Fragment_more.badgeC.isShown()) {
			fragment.unreadCount--;
			fragment.recordMainMsg();
			Fragment_more.badgeC.setVisibility(View.INVISIBLE);

		}
		long curTime = System.currentTimeMillis();
		String token = "&v=2&sig=" + Fragment_more.computeMd5(fragment.userName + curTime);
		String destUrl = "http://query.transit.example/bus/shinei/?u="
				+ fragment.userName + "&ID=" + fragment.userId + "&t=" + curTime
				+ token;

		Intent intent = new Intent();
		intent.setClass(fragment.getActivity(), WebUrl.class);
		intent.putExtra("URL", destUrl);

		intent.putExtra("TITLE", "市内长途车查询");
		intent.putExtra("canShare", true);
		fragment.startActivity(intent);
	}
}
