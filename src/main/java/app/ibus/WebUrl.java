/*
 * A full-screen web page viewer. onCreate takes TITLE, URL and canShare from the launching intent
 * and sets the WebView up for zoom, wide viewport, JavaScript, DOM storage and file access.
 * startLoading then goes through loadWebPage, which loads the URL and attaches a WebUrlViewClient
 * and a WebChromeClientImpl, each built with this activity. Back presses walk the WebView history
 * before closing the screen. btn_more forwards the same three extras to WebUrlRightDialog when
 * canShare is set.
 */
package app.ibus;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomButtonsController;

import com.analytics.agent.StatisticsAgent;

import java.lang.reflect.Field;

public class WebUrl extends Activity {
	String url, title;
	/**
	 * Stays true only when the intent has no extras. With extras, a missing canShare key reads as
	 * false.
	 */
	boolean canShare = true;
	TextView titleView;
	ProgressBar progressBar;
	WebView webView;

	public ProgressDialog progressDialog = null;
	public Handler handler = new WebUrlHandler(WebUrl.this);

	/**
	 * loadUrl is issued before the two clients are attached in the next lines.
	 */
	public void loadWebPage() {
		webView.loadUrl(url);
		webView.setWebViewClient(new WebUrlViewClient(WebUrl.this));
		webView.setWebChromeClient(new WebChromeClientImpl(WebUrl.this));
	}
	
	/**
	 * Empty, and not called in this file.
	 */
	public void onLoadComplete(){
		
	}
	
	public void startLoading() {
		loadWebPage();
	}

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.weburl);
		// Without extras, both title and url stay null.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			title = extras.getString("TITLE");
			url = extras.getString("URL");
			canShare = extras.getBoolean("canShare");
		}
		titleView = (TextView) findViewById(R.id.ivTitleName);
		progressBar = (ProgressBar) findViewById(R.id.htmlprogessbar);
		// The layout's title text stays when TITLE is missing or empty.
		if (!"".equals(title) && title != null)
			titleView.setText(title);
		webView = (WebView) findViewById(R.id.wv);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		progressBar.setVisibility(View.VISIBLE);
		startLoading();
	}

	// 设置回退
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the key, so the activity stays open while page history remains;
		// otherwise the default handling closes it.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack(); // goBack()表示返回webView的上一页面
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void btn_back(View view) {
		if (webView.canGoBack())
			webView.goBack(); // goBack()表示返回webView的上一页面
		else
			finish();
	}

	/**
	 * Passes title, url and canShare unchanged to the dialog screen.
	 */
	public void btn_more(View view) {
		// 跳转Dialog
		if (canShare) {
			Intent intent = new Intent();
			intent.setClass(WebUrl.this, WebUrlRightDialog.class);
			intent.putExtra("TITLE", title);
			intent.putExtra("URL", url);
			intent.putExtra("canShare", canShare);
			startActivity(intent);
		} else
			Toast.makeText(
					getApplicationContext(),
					"\u6682\u65e0\u6269\u5c55\u529f\u80fd",
					Toast.LENGTH_SHORT).show();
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

	/**
	 * Uses reflection to put a new ZoomButtonsController, with its zoom controls set to GONE, into
	 * the private mZoomButtonsController field of the given view. If the field does not exist on
	 * the running platform, or it cannot be set, the exception is printed and the view is left
	 * unchanged. Nothing in this file calls it.
	 */
	public void setZoomControlGone(View view) {
		Class classType;
		Field field;
		try {
			classType = WebView.class;
			field = classType.getDeclaredField("mZoomButtonsController");
			field.setAccessible(true);
			ZoomButtonsController mZoomButtonsController = new ZoomButtonsController(
					view);
			mZoomButtonsController.getZoomControls().setVisibility(View.GONE);
			try {
				field.set(view, mZoomButtonsController);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
	}
}
