/*
 * Opens the FeedBack screen after recording the feedback item as seen and clearing its unread
 * badge.
 */
package app.ibus;

import android.content.Intent;
import android.view.View;

//用户意见反馈
class FeedbackClickListener implements View.OnClickListener {
	final Fragment_setting settingFragment;

	FeedbackClickListener(Fragment_setting settingFragment) {
		this.settingFragment = settingFragment;
	}

	@Override
	public void onClick(View v) {

		settingFragment.saveKnowMsg(settingFragment.newFeed, "NewFeed");
		// Only a visible badge lowers unreadCount, so repeated clicks decrement it once;
		// recordMainMessage runs after the change.
		if (settingFragment.textNewFeed.isShown()) {
			settingFragment.unreadCount--;
			settingFragment.recordMainMessage();
			settingFragment.textNewFeed.setVisibility(View.INVISIBLE);

		}

		Intent intent = new Intent();
		intent.setClass(settingFragment.getActivity(), FeedBack.class);
		settingFragment.startActivity(intent);

	}
}
