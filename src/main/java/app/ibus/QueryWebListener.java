/*
 * Opens the query web page in WebUrl with sharing enabled. The request is signed with an MD5 over
 * the user name and the current time.
 */
package app.ibus;

import android.content.Intent;
import android.view.View;

class QueryWebListener implements View.OnClickListener {
	final Fragment_more fragment;
	QueryWebListener(Fragment_more fragment_more) {
		fragment = fragment_more;
	}

	@Override
	public void onClick(View v) {
		long t = System.currentTimeMillis();
		// request signature over user name and timestamp
		String md5_sig = Fragment_more.computeMd5(fragment.userName +t);
		// t in the URL is the same millisecond value that was hashed above.
		String url = "http://transit-info.example/bus/data/index_new.asp?u="+ fragment.userName +"&ID="+fragment.userId+"&t="+t+"&v=2&sig="+md5_sig;
		Intent intent = new Intent();
		intent.setClass(fragment.getActivity(), WebUrl.class);
		intent.putExtra("URL", url);
		intent.putExtra("TITLE", "正在查询");
		intent.putExtra("canShare", true);
		fragment.startActivity(intent);
	}
}
