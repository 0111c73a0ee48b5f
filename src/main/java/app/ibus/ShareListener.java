/*
 * Opens the Share screen from the more-options fragment when its view is tapped.
 */
package app.ibus;

import android.content.Intent;
import android.view.View;

class ShareListener implements View.OnClickListener{
	final Fragment_more fragment;
	ShareListener(Fragment_more fragment_more) {
		fragment = fragment_more;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(fragment.getActivity(),Share.class);
		fragment.startActivity(intent);
	}
	
}
