/*
 * Checks the points amount typed into exchangeEdit after every edit and, when valid, fills in
 * days, start date and end date on the Pay_JFduihuan screen. It stores pointsSent and days on the
 * activity, which PointsExchangeHandler later uses to price the exchange. Input out of range
 * clears the display fields and shows a toast without changing the stored values.
 */
package app.ibus;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

class PointsExchangeWatcher implements TextWatcher {
	final Pay_JFduihuan activity;
	private CharSequence lastText;
	private boolean initial;
	
	PointsExchangeWatcher(Pay_JFduihuan activity) {
		this.activity = activity;
        initial = true;
	}


	@Override
	public void afterTextChanged(Editable e) {
       try{
	        // The text is read from exchangeEdit rather than from the Editable argument.
	        String inputS = activity.exchangeEdit.getText().toString();
	        // Empty input updates nothing, so the fields keep their previous values.
	        if (!("".equals(inputS)) && inputS != null){
	        	// Non-digit text, or a number too large for int, throws here and lands in the
	        	// catch with the input-error toast.
	        	int input = Integer.parseInt(inputS);
	        	// The valid range is pointsPerDay*10 up to the user's points; with 10 points per
	        	// day the minimum is 100.
	        	if (input > activity.points || input < activity.pointsPerDay*10) {
	        		activity.timeText.setText("");
	        		activity.dayFromText.setText("");
	        		activity.dayToText.setText("");
	        		Toast.makeText(activity.getApplicationContext(), "兑换的积分不能大于当前积分,并且不能少于"+activity.pointsPerDay*10+"分", Toast.LENGTH_SHORT).show();
	        		return;
	        	}
	        	activity.pointsSent = input;
	        	// Integer division drops the remainder: 105 points at 10 per day gives 10 days,
	        	// while pointsSent keeps 105.
	        	activity.days = input/activity.pointsPerDay;
	        
	        	activity.timeText.setText(activity.days+"天");

	        
	        	// The start date is dayFrom when it is set and non-empty, otherwise currentTime.
	        	if(activity.dayFrom != null && !"".equals(activity.dayFrom)){
	        		activity.dayFromText.setText(activity.dayFrom);
	        	}else{
	        		activity.dayFromText.setText(activity.currentTime());
	        	}
	        	activity.dayToText.setText(activity.dateAfterDays(activity.days));
        
	        }
        }catch(Exception ee){
        	ee.printStackTrace();
        	Toast.makeText(activity.getApplicationContext(), "输入有误。请输入数字。", Toast.LENGTH_SHORT).show();
        }
        
	}

	@Override
	public void beforeTextChanged(CharSequence source, int start, int count,
			int after) {
		// Saves the text as it was before the change; nothing shown here reads it afterwards.
		lastText = source;// 将当前未改变前的字符串保存下来。
	}

	@Override
	public void onTextChanged(CharSequence source, int start, int before,
			int count) {

	}

}
