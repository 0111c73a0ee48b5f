/*
 * Row click handler for the car search list: it maps the tapped row to a car, checks the account
 * code and the phone number, and opens a call dialog whose buttons are CallDialogListener and
 * CancelDialogListener.
 */
package app.taxi;

import android.app.AlertDialog;
import android.telephony.PhoneNumberUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import app.ibus.R;

import java.util.Map;

class SearchListItemClickListener implements AdapterView.OnItemClickListener {
			final Taxi_SearchList activity;
			SearchListItemClickListener(Taxi_SearchList activity){
			  super();
			  this.activity = activity;
			}
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if("0633".equals(ServerConfig.phoneCode)){
				  Toast.makeText(activity.getApplicationContext(), "提示:测试账号无法联系司机,请免费注册为正式用户", Toast.LENGTH_SHORT).show();
				} else {
					Map<String, Object> map = (Map<String, Object>) parent.getItemAtPosition(position);
					// The row's "ID" value, not its list position, indexes activity.cars: a row at
					// position 0 holding ID "5" reads cars.get(5). The value must parse as an int
					// within range, or this throws.
					int iid = Integer.parseInt(map.get("ID").toString());
					Log.i("iid:",iid+"");
					String phone = activity.cars.get(iid).getTel();
					String plate = activity.cars.get(iid).getCarNo();
												                                                                        	
					Log.i("cars.get(iid).getTel()",activity.cars.get(iid).getTel());
					//判断号码的有效性
					if(PhoneNumberUtils.isGlobalPhoneNumber(phone))
						{
						new AlertDialog.Builder(activity)
						.setIcon(activity.getResources().getDrawable(R.drawable.login_error_icon))
						.setTitle("拨打电话提示")
						.setMessage("是否立即联系司机?点击[确定]按钮将给司机打电话,请说明是通过“爱打的”找到司机的。\n友情提醒:车辆位置和载客状态是实时变化的,本次查询结果仅供参考。车辆是否预订成功取决于您和司机的协商。车辆行驶中为保证安全司机可能不接电话,请更换为其他车辆。")
						.setNeutralButton("确定", new CallDialogListener(this,plate,phone)).setNegativeButton("取消", new CancelDialogListener(this)).create().show();
						}else
						{Toast.makeText(activity.getApplicationContext(), "号码有误!", Toast.LENGTH_SHORT).show();}										
				}
		}
}
