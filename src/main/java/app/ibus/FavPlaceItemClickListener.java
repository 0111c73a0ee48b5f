/*
 * Handles taps on favourite place rows by logging the row text and showing a toast that place
 * search is not supported. No screen is opened.
 */
package app.ibus;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 常用地点列表单击事件监听
 * 
 */
class FavPlaceItemClickListener implements AdapterView.OnItemClickListener {
	final Fragment_fav fragment;

	FavPlaceItemClickListener(Fragment_fav fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {

		// The row text is read only for the log line.
		TextView tv = (TextView) view.findViewById(R.id.tvData);
		String data = (String) tv.getText();
		Log.i("FavPlace", data);			

		Toast.makeText(fragment.getActivity(), "地点搜索功能暂不支持，请使用其他查询功能", Toast.LENGTH_SHORT)
				.show();
	}
}
