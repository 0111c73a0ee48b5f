/*
 * Shows a web page from the TITLE and URL intent extras in a layout built in code: a red title
 * text, a horizontal progress bar and a WebView stacked vertically. JavaScript is on, while
 * scripts in file URLs cannot read other files or origins. The page clients are attached after
 * loadUrl.
 */
package app.ibus;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class WebUrlBK extends Activity {
	String url;
	String title;
	ProgressBar progressBar;
	TextView titleText;
	WebView webView;

	public void btn_back(View v) {
		finish();
	}

	public void shuaxinclick(View v) {
	
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		// Without extras, url stays null when it is passed to loadUrl.
		if (extras != null) {
			title = extras.getString("TITLE");
			url = extras.getString("URL");
		}
		
		LinearLayout linearLayout = new LinearLayout(this);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		titleText=new TextView(this);
		titleText.setTextColor(Color.RED);
		// The horizontal style attribute makes the bar a progress line rather than a spinner.
		progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
		webView = new WebView(this);
		linearLayout.addView(titleText);
		linearLayout.addView(progressBar);
		linearLayout.addView(webView);
		setContentView(linearLayout);
		WebSettings webSettings = webView.getSettings();
		webSettings.setAllowFileAccess(true);
		webSettings.setAllowFileAccessFromFileURLs(false);
		webSettings.setAllowUniversalAccessFromFileURLs(false);
		webSettings.setJavaScriptEnabled(true);
		webView.loadUrl(url);
		webView.setWebViewClient(new WebUrlBKWebViewClient(this) );
		webView.setWebChromeClient(new WebUrlBKChromeClient(this));
	}
}
