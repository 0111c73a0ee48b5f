/*
 * Handles a tap on the promotion option of the Pays screen. It saves payCodes[5] under "PaysF",
 * clears its pending marker once, and opens a WebUrl screen on the promotion page for the current
 * user.
 */
package app.ibus;

import android.content.Intent;
import android.view.View;

class PaysPromoClickListener implements View.OnClickListener {
	final Pays pays ;
	PaysPromoClickListener(Pays pays) {
		this.pays =pays;
	}
	@Override
	public void onClick(View v) {

		pays.saveMsg(pays.payCodes[5], "PaysF");
		 // The guard ties the decrement to the visible marker; once the marker is set INVISIBLE,
		 // later taps skip this block.
		 if(pays.payLabelF.isShown()){
			  pays.pendingCount--;
			  pays.showPendingPays();
			  pays.payLabelF.setVisibility(View.INVISIBLE);
		 }
		
		
		// The user's name and id are appended to the query unchanged and passed to WebUrl under
		// "URL", with the title under "TITLE".
		String url  = "http://service.example/bus/pay/youhui.asp?u="+pays.userName+"&ID="+pays.userId;
		Intent intent = new Intent();
		intent.setClass(pays.getApplicationContext(), WebUrl.class);
		intent.putExtra("URL", url);
		intent.putExtra("TITLE", "充值优惠活动");
		 
		
		pays.startActivity(intent);//WebUrl.class here
		
	}
}
