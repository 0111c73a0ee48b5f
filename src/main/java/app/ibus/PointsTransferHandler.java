/*
 * Receives the outcome of PointsTransferThread on the Pay_JFzhuanrang screen. Code 0 means
 * refreshResult finished; then activity.result decides whether the transfer went through. On
 * success it spends the transferred amount through PointsManager, trying up to three times, and
 * then closes the screen. Any other code shows a failure toast and leaves the screen open.
 */
package app.ibus;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import net.youmi.android.offers.PointsManager;

class PointsTransferHandler extends  Handler {
	final Pay_JFzhuanrang activity;
	PointsTransferHandler(Pay_JFzhuanrang activity) {
			this.activity = activity;
	}


	@Override
	public void handleMessage(Message msg) {
		
		// Dismissing first means the progress dialog is cleared on the error path as well.
		if (activity.progressDialog != null)
			activity.progressDialog.dismiss();

		
		if (msg.what == 0){
			Log.i("137-Pay_JFduihuan", "Handler_Pay_JFduihuan_Start");
			if (activity.progressDialog != null) activity.progressDialog.dismiss();
			if("1".equals(activity.result)){
				// The full typed amount is spent, not the reduced day count shown to the user; for
				// example, 250 points spends 250.
				activity.spareCount = activity.pointsToTransfer;
				
				boolean result = PointsManager.getInstance(activity.getApplicationContext()).spendPoints(activity.spareCount);
				if (result){
					Toast.makeText(activity.getApplicationContext(), "积分转让成功！对方现在登录客户端即可正常使用。", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(activity.getApplicationContext(), "积分转让失败2，重试...", Toast.LENGTH_SHORT).show();
					// The second attempt happens only after the first returns false; the third's
					// return value is ignored.
					boolean result2 = PointsManager.getInstance(activity.getApplicationContext()).spendPoints(activity.spareCount);
					if (!result2){
						Toast.makeText(activity.getApplicationContext(), "积分转让失败3，重试...", Toast.LENGTH_SHORT).show();
						PointsManager.getInstance(activity.getApplicationContext()).spendPoints(activity.spareCount);
					}
				}
				
				
			}else{
				
				// Any result other than "1", null included, gets this message.
				Toast.makeText(activity.getApplicationContext(), "积分转让失败，请稍后再试(请检查网络是否畅通或者暂时已关闭转让通道)", Toast.LENGTH_SHORT).show();
			}
			
			// The screen closes after both success and refusal, but stays open on what 1.
			activity.finish();
			
		}else{
			Toast.makeText(activity.getApplicationContext(), "积分转让失败！请稍后再试.", Toast.LENGTH_SHORT).show();
			
		}
		Log.i("151-Pay_JFduihuan", "Handler_Pay_JFduihuan_End");

	}

}
