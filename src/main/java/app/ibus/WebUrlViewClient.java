/*
 * Keeps link navigation inside the owner's WebView. Every requested URL is loaded into the same
 * view, and true is returned so no other app is asked to open it.
 */
package app.ibus;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class WebUrlViewClient extends WebViewClient {
    final WebUrl owner;

    WebUrlViewClient(WebUrl activity) {
        this.owner = activity;
    }

    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        int height = owner.webView.getContentHeight();
    }

    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}
