/*
 * Opens a signed web page in WebUrl for the new-features entry. Before that, it records the entry
 * as seen and clears its unread badge.
 */
package app.ibus;

import android.content.Intent;
import android.view.View;

class NewFeatureListener implements View.OnClickListener {
	final Fragment_more fragment;

	NewFeatureListener(Fragment_more fragment_more) {
		fragment = fragment_more;
	}

	@Override
	public void onClick(View v) {
		fragment.saveKnowMsg(fragment.moresFlags[0],"MoresA");
		// clear the unread badge once the entry is opened
		if (Fragment_more.badgeA.isShown())
		{
			// This runs only while the badge is shown, and it then hides the badge, so a second
			// tap cannot lower unreadCount again.
			fragment.unreadCount--;
			fragment.recordMainMsg();
			Fragment_more.badgeA.setVisibility(View.INVISIBLE);
		}

		// The same timestamp string goes into both the signature and the URL.
		String t = System.currentTimeMillis()+"";
		String md5_sig = Fragment_more.computeMd5(fragment.userName +t);
		String url = "http://transit-info.example/bus/more.asp?u=" + fragment.userName + "&ID=" + fragment.userId + "&t=" + t + "&v=2&sig=" + md5_sig;
		Intent intent = new Intent();
		intent.setClass(fragment.getActivity(), WebUrl.class);
		intent.putExtra("URL", url);
		intent.putExtra("TITLE", "新功能体验");
		fragment.startActivity(intent);
	}
}
