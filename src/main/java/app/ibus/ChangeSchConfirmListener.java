/*
 * Confirm-button handler for ChangeSchListView. It takes a line name from the tvData view, or from
 * the search field when tvData is absent or empty, and copies it into the static searchBox. It
 * opens BusLine with that name under "LINE" when the name is non-empty and finishes the screen in
 * every case.
 */
package app.ibus;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

class ChangeSchConfirmListener implements View.OnClickListener {
	final ChangeSchListView listView;
	ChangeSchConfirmListener(ChangeSchListView sListView){
		listView = sListView;
	}
	@Override
	public void onClick(View v) {
		//先尝试从列表项中提取数据
		TextView tvData = (TextView) listView.findViewById(R.id.tvData);
		String sData =null;
		if(tvData !=null){//如果都经过imemclick则直接从画面中提取
			sData = (String)tvData.getText() ;
		} 
		//如果取不到从工作数据中提取
		if(sData ==null || "".equals(sData))
		{
			sData = listView.searchEdit.getText().toString();
		}
		// Turns a null value into an empty string so the later comparison and setText receive a
		// string.
		if(sData ==null || "".equals(sData))
		{
			sData = "";
		}
	    ChangeSchListView.searchBox.setText(sData);
		if(!"".equals(sData)){
			//直接查询对应路线
			Intent SearchIntent = new Intent();
			SearchIntent.setClass(listView, BusLine.class);
			Bundle bd=new Bundle();
			bd.putString("LINE", sData);
			SearchIntent.putExtras(bd);
    		listView.startActivity(SearchIntent);
		}

		listView.finish();
	}

}
