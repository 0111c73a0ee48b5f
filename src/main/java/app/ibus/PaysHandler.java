/*
 * Dismisses the Pays screen's progress dialog when a message with a non-negative what arrives.
 * Negative codes do nothing, and an exception during dismissal is printed and swallowed.
 */
package app.ibus;

import android.os.Handler;
import android.os.Message;

class PaysHandler extends Handler {
	final Pays pays;
	PaysHandler(Pays pays) {
		this.pays = pays;
	}
	@Override
	public void handleMessage(Message msg) {
		try {
			if (msg.what >= 0) {
				
				if (pays.progressDialog != null)
					pays.progressDialog.dismiss();
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
	}
}
