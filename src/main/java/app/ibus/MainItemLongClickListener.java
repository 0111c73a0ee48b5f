/*
 * On a long press of a list row in Fragment_main, shows a confirm dialog. The confirm button gets
 * a ChangeRouteDeleteListener carrying the row text, and the cancel button gets a
 * DismissNoopListener.
 */
package app.ibus;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 列表长按事件监听，确认后删除该项
 *
 */
class MainItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final Fragment_main fragmentMain;

	MainItemLongClickListener(Fragment_main fragmentMain) {
		this.fragmentMain = fragmentMain;
	}

	@Override
	public boolean onItemLongClick(AdapterView parent, View view,
			int position, long id) {

		try {
			TextView tv = (TextView) view.findViewById(R.id.tvData);
			String data = (String) tv.getText();
			// Rows with empty text show no dialog.
			if(!("".equals(data)))
			{
				new AlertDialog.Builder(fragmentMain.getActivity())
				       .setTitle("提示")
				       .setMessage("长按该数据项将唤醒删除功能，确定要删除"+data+"?")
				       .setPositiveButton("确定", new ChangeRouteDeleteListener(this,data))
				       .setNegativeButton("取消", new DismissNoopListener(this))
				       .show();
            }

		} catch (Exception e) {
			// Any exception while reading the row or building the dialog is printed and reported
			// with a retry toast. The long click is still consumed.
			e.printStackTrace();
			Toast.makeText(fragmentMain.getActivity(),
							"删除失败，请重试",
							Toast.LENGTH_SHORT).show();


		}
		// Returning true consumes the long click, so lifting the finger does not also open the row.
		return true;
	}


}
