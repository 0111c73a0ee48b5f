/*
 * Offers several ways to pass on the fixed promotional text in shareText: a web share page in the
 * browser, a QR code screen, the system share chooser, an SMS draft and the dialer. Each button
 * handler builds an Intent. Four of the five catch Throwable and show a toast when no app can
 * handle the request. onPause and onResume report to the statistics agent.
 */
package app.ibus;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.analytics.agent.StatisticsAgent;

import java.net.URLEncoder;

public class Share extends Activity {

	public String shareText;

	public void btn_back(View v) {
		finish();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.share);
		// Set in onCreate, so the text is ready before any share button can be pressed.
		shareText = "#实时查看公交车位置#还在焦急等待公交车经过？还在为错过公交车而苦恼？现在就用‘智慧公交’软件直接在手机上查看公交车位置，车快到了还能提醒，快到站了也能提醒！效果钢钢滴！ 你也来试试吧！下载地址http://download.example";
	}

	 @Override
     public void onPause() {
             super.onPause();
             StatisticsAgent.onPause(this);
     }
     @Override
     public void onResume() {
             super.onResume();
             StatisticsAgent.onResume(this);
     }
     
	public void share_QQ(View v) {
		Toast.makeText(this, "分享到微信、QQ微博", Toast.LENGTH_SHORT).show();
		try {
			// The share text is URL-encoded into the title query parameter using the platform
			// default charset.
			String url = "http://share.v.t.qq.com/index.php?c=share&a=index&title="
					+ URLEncoder.encode(shareText);
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		} catch (Throwable e) {
			Toast.makeText(this, "分享到微信、QQ微博失败!请确认是否手机已安装浏览器",
					Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}

	public void share_erweima(View v) {
		try {
			Intent erweima = new Intent();
			erweima.setClass(this, ShareCode.class);
			startActivity(erweima);
		} catch (Throwable t) {
			Toast.makeText(this, "二维码分享方式失败了...请用其他方式分享", Toast.LENGTH_SHORT).show();
			t.printStackTrace();
		}
	}

	public void share_sina(View v) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, "在日照查看公交车实时位置");

		intent.putExtra(Intent.EXTRA_TEXT, shareText);

		// The chooser lists every app that accepts text/plain. Unlike the other handlers, this one
		// is not wrapped in a try.
		startActivity(Intent.createChooser(intent, "分享"));
	}

	public void share_sms(View v) {
		Toast.makeText(this, "给朋友发一条短信告诉他我如何快速乘车", Toast.LENGTH_SHORT).show();
		try {
			// "smsto:" with no number opens a message draft with no recipient; the body goes in
			// through the sms_body extra.
			Uri smsToUri = Uri.parse("smsto:");
			Intent sendIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
			sendIntent.putExtra("sms_body", shareText);
			startActivity(sendIntent);
		} catch (Throwable e) {
			Toast.makeText(this, "请打开短信程序发短信送给您的好友", Toast.LENGTH_SHORT)
					.show();
			e.printStackTrace();
		}
	}

	public void share_tel(View v) {
		Toast.makeText(this, "给朋友打个电话说一说我怎么用手机乘车的", Toast.LENGTH_SHORT)
				.show();

		try {

			Intent dialIntent = new Intent();
			// ACTION_CALL_BUTTON only opens the dialer and places no call, so no call permission
			// is needed.
			dialIntent.setAction(Intent.ACTION_CALL_BUTTON);
			startActivity(dialIntent);
		} catch (Throwable e) {
			Toast.makeText(this, "请按手机的电话按钮拨打给您的好友", Toast.LENGTH_SHORT)
					.show();
			e.printStackTrace();
		}
	}
}
