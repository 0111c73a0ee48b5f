/*
 * Popup tap handler for the map: it checks the selected car's number and the account code, then
 * asks for confirmation before CallConfirmListener dials. The popup index is ignored; the car
 * comes from activity.mapMode, which TaxiOverlay.onTap sets.
 */
package app.taxi;

import android.app.AlertDialog;
import android.telephony.PhoneNumberUtils;
import android.widget.Toast;

import app.ibus.R;

import com.baidu.mapapi.map.PopupClickListener;

class PopupCallListener implements PopupClickListener {
	final Taxi_Main activity;
	PopupCallListener(Taxi_Main activity){
	    super();
	    this.activity = activity;
	}
	
	
	@Override
	public void onClickedPopup(int index) {
		// A mapMode equal to carList.size() is not a valid list index, so such a tap does nothing,
		// matching the same test in TaxiOverlay.onTap.
		if (activity.mapMode != activity.carList.size()) {						
			if(!PhoneNumberUtils.isGlobalPhoneNumber(activity.carList.get(activity.mapMode).getTel())){
				Toast.makeText(activity.getBaseContext(), "号码有误!", Toast.LENGTH_SHORT).show();
			}else if("0633".equals(ServerConfig.phoneCode)){
			  Toast.makeText(activity.getApplicationContext(), "提示:测试账号无法联系司机,请免费注册为正式用户", Toast.LENGTH_SHORT).show();
			} else {
			  new AlertDialog.Builder(activity)
				.setIcon(activity.getResources().getDrawable(R.drawable.login_error_icon))
				.setTitle("拨打电话提示")
				.setMessage("是否立即联系司机?点击[确定]按钮将给司机打电话,请说明是通过“智慧公交-爱打的”找到司机的。\n友情提醒:车辆位置和载客状态是实时变化的,本次查询结果仅供参考。车辆是否预订成功取决于您和司机的协商。车辆行驶中为保证安全司机可能不接电话,请更换为其他车辆。")
				.setNeutralButton("确定", new CallConfirmListener(this)).setNegativeButton(
								"取消", new CancelCallListener(this)).create().show();
			}
		}
	}

}
