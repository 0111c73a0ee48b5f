/*
 * Turns the raw payment result string that reaches a P_Other screen into user feedback. It parses
 * an ApiResult from msg.obj, checks the signature and then the status text, and shows each outcome
 * as a toast and in resultText. Compared with the P_Ali handler, its success message also names
 * activity.phone.
 */
package app.ibus;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import awz.util.ApiResult;

class OtherPayResultHandler extends Handler {
	final P_Other activity;
	OtherPayResultHandler(P_Other activity) {
		this.activity = activity;
	}
	@Override
	public void handleMessage(Message msg) {
		// msg.obj must be a String; the ApiResult is constructed for every message, before the
		// what code is checked.
		ApiResult result = new ApiResult((String) msg.obj);

		Log.i("alipay-sdk", "155"+msg.what);
		switch (msg.what) {
		case 1:
		case 2:
			try{
			// The unparsed text is kept so the signature-failure toast can show it.
			String ret = result.getResult();
			result.parseResult();
			Log.i("alipay-sdk", "161:ret"+ret);
			Log.i("alipay-sdk", "162: getResult"+result.getResult());
			// A failed signature returns before the status is looked at.
			if (!result.isSignOk) {	// 验证签名失败
				Toast.makeText(activity, "充值失败。" + ret, Toast.LENGTH_SHORT).show();
				activity.resultText.setText("165充值失败。状态码:" + result.resultStatus);
				return;
			}
			// 验证业务处理状态
			if ("操作成功(9000)".equals(result.resultStatus)) {	// 判断resultStatus 为“9000”则代表支付成功，
				// activity.phone is concatenated into both the toast and the result text as-is.
				Toast.makeText(activity, "充值成功！请退出充值界面并通知"+activity.phone+"重新登录智慧公交客户端以便获取最新服务信息", Toast.LENGTH_SHORT).show();
				activity.resultText.setText("充值成功！请退出充值界面并通知"+activity.phone+"重新登录智慧公交客户端以便获取最新服务信息");
				
			} else {		// 判断resultStatus 为非“9000”则代表可能支付失败
				Toast.makeText(activity, "177充值失败。充值状态码:" + result.resultStatus, Toast.LENGTH_SHORT).show();
				activity.resultText.setText("充值失败。充值状态码:" + result.resultStatus);
			
			}
			
			}catch(Exception e){
				// Exceptions from parsing fall back to a generic failure toast and text instead of
				// propagating out of the handler.
				e.printStackTrace();
				Toast.makeText(activity, "184pay_fail", Toast.LENGTH_SHORT).show();
				activity.resultText.setText("充值失败。状态异常");
			}
			break;
		default:
			break;
		}
		
	}
}
