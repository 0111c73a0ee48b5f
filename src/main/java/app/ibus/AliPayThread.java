/*
 * Runs the blocking AliPay.pay call off the UI thread for a P_Ali screen. It posts the returned
 * string to that activity's payHandler as a message with what 1 and the result in obj.
 */
package app.ibus;

import android.os.Message;
import android.util.Log;

import com.alipay.android.app.sdk.AliPay;

class AliPayThread extends Thread {
	final P_Ali activity;
	private final String payInfo;
	AliPayThread(P_Ali activity, String payInfo) {
		this.activity = activity;
		this.payInfo = payInfo;
	}
	@Override
	public void run() {
		// The same payHandler is given to the SDK object and used below for the final result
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
