/*
 * On a long press of a station history row, asks for confirmation. The choice goes to
 * StationDeleteListener or to the no-op StationCancelNoopListener; empty rows get no dialog.
 */
package app.ibus;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

class StationLongPressListener implements AdapterView.OnItemLongClickListener  {
	final Fragment_main fragment;
	StationLongPressListener(Fragment_main fragment_main) {
		fragment = fragment_main;
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {


		String stationName = "";
		try
		{		
		stationName = (String) ((TextView)view.findViewById(R.id.tvData)).getText();
		if ("".equals(stationName))
		{
			;
		}
		else
		{
			new AlertDialog.Builder(fragment.getActivity())
			.setTitle("提示")
			.setMessage("长按该数据项将唤醒删除功能，确定要删除" + stationName + "?")
			.setPositiveButton("确定", new StationDeleteListener(this, stationName))
			.setNegativeButton("取消", new StationCancelNoopListener(this))
			.show();
		}
		} catch (Exception e) {
			// Any exception while reading the row or building the dialog ends up as a
			// failed-delete toast.
			e.printStackTrace();
			Toast.makeText(fragment.getActivity(),"删除失败，请重试",Toast.LENGTH_SHORT).show();
		}
		// Returning true consumes the long press, so no item click follows.
		return true;
	}
}
