/*
 * Checks the points amount typed into pointsInput after every edit. When the amount is valid, it
 * stores pointsToTransfer and shows how many days that amount is worth. PointsTransferHandler
 * later spends pointsToTransfer.
 */
package app.ibus;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

class PointsTransferWatcher implements TextWatcher {
	final Pay_JFzhuanrang activity;
	private CharSequence lastText;
	private boolean initial;
	
	PointsTransferWatcher(Pay_JFzhuanrang activity) {
		this.activity = activity;
        initial = true;
	}


	@Override
	public void afterTextChanged(Editable e) {
       try{
	        // The value comes from pointsInput, not the Editable argument, and empty input leaves
	        // everything unchanged.
	        String inputS = activity.pointsInput.getText().toString();
	        if (!("".equals(inputS)) && inputS != null){
	        	int input = Integer.parseInt(inputS);
	        	// The valid range is 100 up to the user's points; outside it, daysText is cleared
	        	// and the stored amount keeps its previous value.
	        	if (input > activity.points || input < 100) {
	        		activity.daysText.setText("");
	        		Toast.makeText(activity.getApplicationContext(), "转让的积分不能大于当前积分,并且不能少于100分", Toast.LENGTH_SHORT).show();
	        		return;
	        	}
	        	activity.pointsToTransfer = input;
	        	// Evaluated left to right in int, this gives 80 percent of the points in days; for
	        	// example, 250 points at 10 per day is 2000/10 = 200, then 200/10 = 20 days.
	        	activity.days = input*8/10/activity.pointsPerDay;
	        
	        	activity.daysText.setText(activity.days+"天");
	        }
        }catch(Exception ee){
        	// Non-digit or oversized input throws from parseInt and shows the input-error toast.
        	ee.printStackTrace();
        	Toast.makeText(activity.getApplicationContext(), "输入有误。请输入数字。", Toast.LENGTH_SHORT).show();
        }
        
	}

	@Override
	public void beforeTextChanged(CharSequence source, int start, int count,
			int after) {
		lastText = source;// 将当前未改变前的字符串保存下来。
	}

	@Override
	public void onTextChanged(CharSequence source, int start, int before,
			int count) {

	}

}
