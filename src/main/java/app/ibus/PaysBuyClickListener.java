/*
 * Handles a tap on another Pays option: it saves payCodes[4] under "PaysE", clears its pending
 * marker once, and opens a WebUrl screen on a purchase page for the current user.
 */
package app.ibus;

import android.content.Intent;
import android.view.View;

class PaysBuyClickListener  implements View.OnClickListener {
	final Pays pays;
	PaysBuyClickListener(Pays  pays) {
		this.pays = pays;
	}
	@Override
	public void onClick(View v) {
		pays.saveMsg(pays.payCodes[4], "PaysE");
		 // After the label is hidden, isShown is false, so later taps neither decrement
		 // pendingCount again nor refresh the count.
		 if(pays.payLabelE.isShown()){
			  pays.pendingCount--;
			  pays.showPendingPays();
			  pays.payLabelE.setVisibility(View.INVISIBLE);
		 }
		
		// userName and userId are concatenated into the query as-is.
		String url  = "http://service.example/bus/pay/buy.asp?u="+pays.userName+"&ID="+pays.userId;
		Intent intent = new Intent();
		intent.setClass(pays.getApplicationContext(), WebUrl.class);
		// The page address and title travel as the extras "URL" and "TITLE".
		intent.putExtra("URL", url);
		intent.putExtra("TITLE", "其他充值方式");

		pays.startActivity(intent);//WebUrl.class here
	}
}
