/*
 * Wraps msg.obj, cast to a String, in an ApiResult for every message. It shows the result text as
 * a toast only for codes 1 and 2; other codes are ignored.
 */
package app.ibus;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import awz.util.ApiResult;

class P_AliMessageHandler extends Handler {
	final P_Ali activity;

	P_AliMessageHandler(P_Ali activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		ApiResult result = new ApiResult((String) msg.obj);
		switch (msg.what) {
		case 1:
		case 2:
			Toast.makeText(activity, result.getResultText(), Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	};
}
