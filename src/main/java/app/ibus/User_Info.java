/*
 * A read-only profile screen. onCreate fills text views from the private "awzbus" preferences,
 * maps the stored isPay code to a status label and an explanatory note, and shows the paid period.
 * The click handlers either close the screen, open the offers wall, or start another screen and
 * then close this one.
 */
package app.ibus;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import net.youmi.android.offers.OffersManager;

public class User_Info extends Activity {
	private TextView nicknameView, areaView, signatureView, mobView,
			payStatusView;
	public TextView dayFromView, dayToView;
	private String nickname, userPic, area, signature, mob;
	/**
	 * Pay code kept as a string. onCreate overwrites it from isPay, which defaults to "0".
	 */
	private String payStatus = "0";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.userinfo);
		nicknameView = (TextView) findViewById(R.id.nicheng);
		areaView = (TextView) findViewById(R.id.area);
		TextView shuoming = (TextView) findViewById(R.id.shuoming);
		signatureView = (TextView) findViewById(R.id.qianming);
		mobView = (TextView) findViewById(R.id.mob);
		payStatusView = (TextView) findViewById(R.id.ispay);
		dayFromView = (TextView) findViewById(R.id.shijianfrom);
		dayToView = (TextView) findViewById(R.id.shijianto);
		SharedPreferences settings = getSharedPreferences("awzbus",
				MODE_PRIVATE);
		nickname = settings.getString("Nicheng", "智慧公交");
		String userName = settings.getString("mUser", null);
		userPic = settings.getString("User_pic", null);
		area = settings.getString("Area", "日照");
		signature = settings.getString("Qianming", "这个家伙很懒,签名都懒得写");
		mob = settings.getString("Mob", null);

		if (nickname != null)
			nicknameView.setText(nickname);
		// When no Mob is stored, the login name is shown instead and also kept in mob.
		if (mob != null)
			mobView.setText(mob);
		else
			mobView.setText(mob = userName);
		areaView.setText(area);
		signatureView.setText(signature);

		payStatus = settings.getString("isPay", "0");
		String payFrom = settings.getString("DayFrom", null);
		String payTo = settings.getString("DayTo", null);
		String paystringstatus = "免费用户";
		// A code with no branch here, for example "7", keeps the free-user label set just above
		// and leaves the note text from the layout.
		if ("0".equals(payStatus)) {
			shuoming.setText("说明:现在充值可屏蔽广告。三个月后您可以转为免费用户继续使用实时公交查询业务。");
			paystringstatus = "免费用户";
		} else if ("1".equals(payStatus)) {
			shuoming.setText("");
			paystringstatus = "付费用户";
		} else if ("2".equals(payStatus)) {
			paystringstatus = "测试用户";
			shuoming.setText("");
		} else if ("3".equals(payStatus) || "6".equals(payStatus)) {
			paystringstatus = "体验期用户";
			shuoming.setText("说明:现在充值可屏蔽广告。三个月后您可以转为免费用户继续使用实时公交查询业务。");
		} else if ("5".equals(payStatus)) {
			paystringstatus = "广告体验用户";
			shuoming.setText("说明:现在充值可屏蔽广告。三个月后您可以转为免费用户继续使用实时公交查询业务。");
		} else if ("4".equals(payStatus)) {
			paystringstatus = "积分兑换使用时间用户";
			shuoming.setText("");
		}
		payStatusView.setText(paystringstatus);
		// A missing or empty date leaves the layout's own text in place.
		if (payFrom != null && !"".equals(payFrom))
			dayFromView.setText(payFrom);
		if (payTo != null && !"".equals(payTo)) {
			// For code "5" the end view gets a fixed label whatever DayTo holds, but only when
			// DayTo is non-empty.
			if ("5".equals(payStatus))
				dayToView.setText("长期");
			else
				dayToView.setText(payTo);
		}
	}

	public void btn_back(View view) {
		finish();
	}

	public void btn_ok(View view) {
		finish();
	}

	/**
	 * head_xiaohei and user_info_edit both open User_Info_Edit and then finish, so going back from
	 * the editor does not return to this screen.
	 */
	public void head_xiaohei(View view) {
		Intent intent = new Intent();
		intent.setClass(User_Info.this, User_Info_Edit.class);
		startActivity(intent);
		finish();
	}

	/**
	 * Opens the offers wall from the OffersManager instance for this context; this screen stays
	 * open.
	 */
	public void jifenclick(View view) {
		OffersManager.getInstance(this).showOffersWall();
	}

	/**
	 * Opens Pay_JFduihuan and finishes; pays does the same for Pays.
	 */
	public void jifenduihuan(View view) {
		Intent intent = new Intent();
		intent.setClass(User_Info.this, Pay_JFduihuan.class);
		startActivity(intent);
		finish();
	}

	public void pays(View view) {
		Intent intent = new Intent();
		intent.setClass(User_Info.this, Pays.class);
		startActivity(intent);
		finish();
	}

	public void user_info_edit(View view) {
		Intent intent = new Intent();
		intent.setClass(User_Info.this, User_Info_Edit.class);
		startActivity(intent);
		finish();
	}

}
