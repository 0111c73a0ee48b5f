/*
 * Handles a tap on a row of the Nearby_YouHuiList list. When the stored user equals the account
 * compared below, it only shows a notice. Otherwise it opens WebUrl with the URL and title of the
 * item named by the row's ID.
 */
package app.locate;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import app.ibus.WebUrl;

import java.util.Map;

//实现OnItemClickListener的onItemClick方法。若用户点击列表中的某项，显示所点击的内容
class YouHuiItemClickListener implements AdapterView.OnItemClickListener{
	final Nearby_YouHuiList youhui;
	YouHuiItemClickListener(Nearby_YouHuiList nearby_YouHuiList){
		youhui = nearby_YouHuiList;
	}
	
	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position,
			long id) { //点击的列表项的数据
		SharedPreferences userInfo = youhui.getSharedPreferences("awzbus", 0);
		// If no user is stored, the value reads as empty, which differs from the compared account
		// and so takes the normal path.
		String mUser = userInfo.getString("mUser", "");
		if("0633".equals(mUser)){
			Toast toast = Toast.makeText(youhui.getApplicationContext(),
					"提示:测试账号无法查看实时车辆位置,请免费注册为正式用户", Toast.LENGTH_SHORT);
			toast.show();
		}else{
			@SuppressWarnings("unchecked")
			Map<String,Object> data = (Map<String,Object>)adapter.getItemAtPosition(position);
			// The row's ID value, not its list position, indexes youHuis, so each row map needs an
			// "ID" that parses as an int within range. For example, a row with ID "3" opens
			// youHuis.get(3).
			int iid = Integer.parseInt(data.get("ID").toString());
			Log.i("iid:",iid+"");
			Intent intent = new Intent();
			intent.setClass(youhui, WebUrl.class);
			Bundle bundle = new Bundle();
			bundle.putString("URL",youhui.youHuis.get(iid).getUrl());
			bundle.putString("TITLE", youhui.youHuis.get(iid).getTitle());
			intent.putExtras(bundle);
			youhui.startActivity(intent);
		}
	}

}
