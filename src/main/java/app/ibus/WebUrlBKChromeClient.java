package app.ibus;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class WebUrlBKChromeClient extends WebChromeClient {
    final WebUrlBK owner;

    WebUrlBKChromeClient(WebUrlBK activity) {
        this.owner = activity;
    }

    /**
     * Shows the loading progress and hides the bar once the page is complete.
     */
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        owner.progressBar.setProgress(newProgress);
        // Once hidden at 100 the bar stays gone; nothing here shows it again for the next page.
        if (newProgress == 100) {
            owner.progressBar.setVisibility(View.GONE);
        }
    }
}
