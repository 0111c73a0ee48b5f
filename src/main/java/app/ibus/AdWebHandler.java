/*
 * Reacts to the result message of the ad page's background request on the handler's thread: what 0
 * loads the page, and any other value shows a network-error toast.
 */
package app.ibus;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class AdWebHandler extends Handler {
    final iAD owner;

    AdWebHandler(iAD activity) {
        this.owner = activity;
    }

    public void handleMessage(Message msg) {
        try {
            if (msg.what == 0) {
                owner.loadPage();
            } else {
                Toast.makeText(owner.getApplicationContext(), "网络连接异常，请检查网络", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ex) {
            // A failure while loading the page gets the same network-error toast.
            ex.printStackTrace();
            Toast.makeText(owner.getApplicationContext(), "网络连接异常，请检查网络", Toast.LENGTH_SHORT).show();
        }
    }
}
