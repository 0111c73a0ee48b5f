/*
 * Offers actions for a page passed as TITLE, URL and canShare extras: open it in a browser, share
 * the title and URL as plain text through a chooser, or add a home screen shortcut to it. Any
 * touch the activity receives closes it.
 */
package app.ibus;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.MotionEvent;
import android.view.View;

public class WebUrlRightDialog extends Activity {

	String url;
	String title;
	boolean canShare=false;

	public void createShortcut(Parcelable icon, String title, Uri uri) {
		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
		// Asks the launcher not to add a second shortcut with the same name.
		shortcut.putExtra("duplicate", false);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
		Intent target = new Intent();
		// The target carries only the page URI and no action.
		target.setData(uri);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, target);
		sendBroadcast(shortcut);
	}

	public void btn_openinbrowser(View v) {
		// Browser and share do nothing unless canShare was true; the shortcut button does not
		// check it.
		if(canShare){
			Uri pageUri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, pageUri);
			startActivity(intent);
		}
	}

	public void btn_sendtodesk(View v) {

		Parcelable icon = Intent.ShortcutIconResource.fromContext(this, R.drawable.wanneng);
		createShortcut(icon, title, Uri.parse(url));
	}

	public void btn_share(View v) {
		if(canShare){
			Intent intent=new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain"); //分享发送的数据类型
			String str=title + " "+ url;
			//分享的主题
			intent.putExtra(Intent.EXTRA_SUBJECT, title);
			//分享的内容
			intent.putExtra(Intent.EXTRA_TEXT, str);
			startActivity(Intent.createChooser(intent, "分享链接"));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weburl_right_dialog);
		
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			title = extras.getString("TITLE");
			url = extras.getString("URL");
			// getBoolean gives false when the extra is missing, so sharing stays off by default.
			canShare=extras.getBoolean("canShare");
		}

	}
	@Override
	public boolean onTouchEvent(MotionEvent event){
		finish();
		return true;
	}
}
