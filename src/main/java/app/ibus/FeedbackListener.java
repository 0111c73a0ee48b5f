/*
 * Opens the feedback screen from the more-options fragment, first showing a short toast that
 * invites ideas and suggestions.
 */
package app.ibus;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

class FeedbackListener implements View.OnClickListener {
	final Fragment_more fragment;
	FeedbackListener(Fragment_more fragment_more) {
		fragment = fragment_more;
	}

	@Override
	public void onClick(View v) {
		Toast.makeText(fragment.getActivity(), "欢迎反馈您的想法、建议，或者想实现的功能，采纳了有奖品哦！",
				Toast.LENGTH_SHORT).show();
		Intent intent = new Intent();
		intent.setClass(fragment.getActivity(), FeedBack.class);
		fragment.startActivity(intent);
	}
}
