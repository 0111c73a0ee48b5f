/*
 * Turns update-check and download result codes into UI on the main thread. Code 0 means the app is
 * already current and 1 shows the update dialog. Codes 2 and 4 report a failed fetch or download,
 * and 3 reports an unavailable SD card.
 */
package app.ibus;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class UpdateResultHandler extends Handler {
	final Fragment_more fragment;

	UpdateResultHandler(Fragment_more fragment_more) {
		super();
		fragment = fragment_more;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Codes outside 0 to 4 are ignored.
		switch (msg.what) {
		case 0:
			Toast.makeText(fragment.getActivity(), "已经是最新版本，无需升级",
					Toast.LENGTH_SHORT).show();
			break;
		case 1:
			fragment.showUpdateDialog();
			break;
		case 2:
			Toast.makeText(fragment.getActivity(), "获取服务器更新信息失败",
					Toast.LENGTH_LONG).show();
			break;

		case 3:
			Toast.makeText(fragment.getActivity(), "SD卡不可用",
					Toast.LENGTH_LONG).show();
			break;
		case 4:
			Toast.makeText(fragment.getActivity(), "下载新版本失败", Toast.LENGTH_LONG)
					.show();
			break;
		}
	}
}
