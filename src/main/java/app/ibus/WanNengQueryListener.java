/*
 * Opens the WanNeng query page in WebUrl after clearing the MoresE badge. On the first click it
 * also shows a dialog offering to create a shortcut through WanNengShortcutListener.
 */
package app.ibus;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

// 万能查询
class WanNengQueryListener implements View.OnClickListener {
	final Fragment_more fragment;

	WanNengQueryListener(Fragment_more fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {

		fragment.saveKnowMsg(fragment.moresFlags[4], "MoresE");
		if (Fragment_more.badgeE.isShown()) {
			fragment.unreadCount--;
			fragment.recordMainMsg();
			Fragment_more.badgeE.setVisibility(View.INVISIBLE);

		}
		SharedPreferences sp = fragment.getActivity().getSharedPreferences(
				"awzbus", Context.MODE_PRIVATE);
		// FIRST_WANNENG defaults to true and is written false on every click, so the prompt
		// appears only until these preferences are cleared.
		boolean isFirst = sp.getBoolean("FIRST_WANNENG", true);
		// show() does not block, so the WebUrl screen is started in the same click whether or not
		// the user answers.
		if (isFirst) {
			// 如果是第一次，则显示
			new AlertDialog.Builder(fragment.getActivity())
					.setTitle("提示")
					.setMessage("是否收藏[万能查询]以备随时查询?")
					.setPositiveButton("确定",
							new WanNengShortcutListener(this))
					.setNegativeButton("取消", null).show();
		}
		// 保存当前的值
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("FIRST_WANNENG", false);
		editor.commit();

		long curTime = System.currentTimeMillis();
		String token = "&v=2&sig=" + Fragment_more.computeMd5(fragment.userName + curTime);
		String destUrl = "http://query.transit.example/?u="
				+ fragment.userName + "&ID=" + fragment.userId + "&t=" + curTime
				+ token;

		Intent intent = new Intent();

		intent.setClass(fragment.getActivity(), WebUrl.class);
		intent.putExtra("URL", destUrl);

		intent.putExtra("TITLE", " 万能查询");
		intent.putExtra("canShare", true);
		fragment.startActivity(intent);

	}
}
