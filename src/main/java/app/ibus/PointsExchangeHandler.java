/*
 * Receives the outcome of PointsExchangeThread on the Pay_JFduihuan screen. Code 0 means
 * refreshResult finished; then activity.result decides whether the exchange succeeded. On success
 * it spends days times pointsPerDay points through PointsManager, trying up to three times, and
 * then closes the screen. Any other code only shows a failure toast and leaves the screen open.
 */
package app.ibus;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import net.youmi.android.offers.PointsManager;

class PointsExchangeHandler extends  Handler {
	final Pay_JFduihuan activity;
	PointsExchangeHandler(Pay_JFduihuan activity) {
			this.activity = activity;
	}


	@Override
	public void handleMessage(Message msg) {
		
		// The dialog is dismissed first for every code, so the error path also clears it.
		if (activity.progressDialog != null)
			activity.progressDialog.dismiss();

		
		if (msg.what == 0){
			Log.i("137-Pay_JFduihuan", "Handler_Pay_JFduihuan_Start");
			if (activity.progressDialog != null) activity.progressDialog.dismiss();
			if("1".equals(activity.result)){
				// The cost is recomputed from the days set by the watcher; for example, 30 days at
				// 10 points per day spends 300.
				activity.pointsCost = activity.days * activity.pointsPerDay;
				
				boolean result = PointsManager.getInstance(activity.getApplicationContext()).spendPoints(activity.pointsCost);
				if (result){
					Toast.makeText(activity.getApplicationContext(), "兑换成功！为保证正常使用，请退出并重新登录本客户端。", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(activity.getApplicationContext(), "兑换失败2，重试...", Toast.LENGTH_SHORT).show();
					// The second attempt runs only if the first returned false; the third
					// attempt's return value is not checked and no toast follows it.
					boolean result2 = PointsManager.getInstance(activity.getApplicationContext()).spendPoints(activity.pointsCost);
					if (!result2){
						Toast.makeText(activity.getApplicationContext(), "兑换失败3，重试...", Toast.LENGTH_SHORT).show();
						PointsManager.getInstance(activity.getApplicationContext()).spendPoints(activity.pointsCost);
					}
				}
				
				
			}else{
				
				// This covers any result other than "1", null included.
				Toast.makeText(activity.getApplicationContext(), "兑换失败，请稍后再试(请检查网络是否畅通)", Toast.LENGTH_SHORT).show();
			}
			
			// finish runs after both the success and the refused outcomes, but not after what 1.
			activity.finish();
			
		}else{
			Toast.makeText(activity.getApplicationContext(), "积分兑换失败！请稍后再试.", Toast.LENGTH_SHORT).show();
			
		}
		Log.i("151-Pay_JFduihuan", "Handler_Pay_JFduihuan_End");

	}

}
