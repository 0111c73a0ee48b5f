/*
 * Runs the blocking AliPay.pay call off the UI thread for a P_Other screen. It sends the returned
 * string to that activity's payHandler as a message with what 1 and the result in obj.
 */
package app.ibus;

import android.os.Message;
import android.util.Log;

import com.alipay.android.app.sdk.AliPay;

class OtherPayThread extends Thread {
	final P_Other activity;
	private final String payInfo;
	OtherPayThread(P_Other activity, String payInfo) {
		this.activity = activity;
		this.payInfo = payInfo;
	}
	@Override
	public void run() {
		// The activity's payHandler is handed to the SDK object and also receives the final result
		// message.
		AliPay alipay = new AliPay(activity, activity.payHandler);
		String result = alipay.pay(payInfo);
		Log.i("alipay-sdk", "result = "+result);
		Message msg = new Message();
		msg.what = 1;
		msg.obj = result;
		activity.payHandler.sendMessage(msg);
	}
}
