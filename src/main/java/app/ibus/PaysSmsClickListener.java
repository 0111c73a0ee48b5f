/*
 * Handles the option that asks a friend to top up by SMS. It builds a message containing the
 * user's account name, clears the option's pending marker once, and opens an SMS composer. If
 * anything in that sequence throws, it shows a toast asking the user to open the SMS app
 * themselves.
 */
package app.ibus;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

class PaysSmsClickListener implements View.OnClickListener {
	final Pays pays;
	PaysSmsClickListener(Pays pays) {
		this.pays = pays;
	}
	@Override
	public void onClick(View v) {
		// The message body is built before the try, so only saving, the marker update and the
		// launch are covered by the fallback.
		String msgGive = "能用你的支付宝为我的智慧公交账号充值么?我的账号" + pays.userName + "，可在电脑浏览器打开http://service.example点击充值按钮充值。也可用智慧公交手机客户端为我充值,谢谢!";

		Toast.makeText(pays.getApplicationContext(), "给朋友发一条短信请他为我的智慧公交充值", Toast.LENGTH_SHORT).show();
		try{
			// Because saving sits inside the try, a failure here also skips the SMS launch and
			// shows the fallback toast.
			pays.saveMsg(pays.payCodes[3], "PaysD");
			 if(pays.payLabelD.isShown()){
				 pays. pendingCount--;
					  pays.showPendingPays();
					  pays.payLabelD.setVisibility(View.INVISIBLE);
				 }
			// A "smsto:" URI with no number leaves the recipient for the user to choose, while
			// sms_body prefills the text.
			Uri uri = Uri.parse("smsto:");
			Intent intent = new Intent("android.intent.action.SENDTO", uri);
			
			intent.putExtra("sms_body", msgGive);
			pays.startActivity(intent);// 跳转
		}catch(Throwable te){
			// Catching Throwable also covers a device with no app able to take the SENDTO intent.
			Toast.makeText(pays.getApplicationContext(), "请打开短信程序发短信请他为我的智慧公交充值", Toast.LENGTH_SHORT).show();
			te.printStackTrace();
		}
	}
}
