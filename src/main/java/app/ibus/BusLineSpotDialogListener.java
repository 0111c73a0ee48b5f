/*
 * Tracks on the owning BusLine whether the spot ad was shown. While adShowCount is at most 5, each
 * successful show also toasts a notice about ads.
 */
package app.ibus;

import android.util.Log;
import android.widget.Toast;

import net.youmi.android.spot.SpotDialogListener;

class BusLineSpotDialogListener implements SpotDialogListener {
  final BusLine line;

  BusLineSpotDialogListener(BusLine line) {
    this.line = line;
  }

  public void onShowSuccess() {
    Log.i("Youmi", "onShowSuccess");
    this.line.adShown = true;
    if (this.line.adShowCount <= 5)
      Toast.makeText(this.line.getApplicationContext(), "提示:免费用户将会展示一段广告，付费后将不会展示，感谢您的支持！", Toast.LENGTH_SHORT).show();
  }

  public void onShowFailed() {
    this.line.adShown = false;
    Log.i("Youmi", "onShowFailed");
  }

  public void onSpotClosed() {
    // Closing also sets adShown to true, so only a failed show leaves it false.
    this.line.adShown = true;
    Log.e("sdkDemo", "closed");
  }
}
