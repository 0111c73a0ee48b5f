/*
 * Keeps every link the ad page follows in the same WebView: the URL is loaded there, and returning
 * true tells the WebView that the load is handled.
 */
package app.ibus;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class AdWebViewClient extends WebViewClient {
    final iAD owner;

    AdWebViewClient(iAD activity) {
        this.owner = activity;
    }

    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}
