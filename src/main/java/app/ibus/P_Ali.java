/*
 * Lets the user pick a number of months, shows its price, and starts an Alipay payment for it. The
 * plus and minus buttons move the month count within 1 to 24 and write the matching price into
 * moneyText. The OK button reads that price back, builds and signs an order string for the stored
 * user, and hands it to an AliPayThread. onCreate must run first, because the button methods use
 * the views and the user it loads.
 */
package app.ibus;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import awz.alipay.SignUtils;

public class P_Ali extends Activity {
	public TextView moneyText;
	public TextView resultText;
	public EditText monthEdit;
	Handler payHandler=new P_AliMessageHandler(this);
	Handler queryHandler=new AliPayResultHandler(this);
	
	public String savedValue,user;
	
	/**
	 * Builds quoted key="value" pairs joined by &. Each value's closing quote comes from the start
	 * of the next append, and the last append closes the final one. The trade number is phone, a
	 * dash and makeOutTradeNo(), and total_fee is the double's text, e.g. 11.99.
	 */
	private String buildOrderInfo(double fen,String phone) {

		StringBuilder sb = new StringBuilder();
		sb.append("partner=").append("\"").append("");
		sb.append("\"&out_trade_no=").append("\"").
		append(phone+"-"+makeOutTradeNo());
		sb.append("\"&subject=").append("\"").append(phone+"");
		sb.append("\"&body=").append("\"").append(phone);
		sb.append("\"&total_fee=").append("\"").append(fen);
		sb.append("\"&notify_url=").append("\"").append(URLEncoder.encode("http://pay.company.example/bus/pay/aliWXKJ/notify_url.php"));
		sb.append("\"&service=\"mobile.securitypay.pay");
		sb.append("\"&_input_charset=\"UTF-8");
		sb.append("\"&return_url=\"")
				.append(URLEncoder.encode("http://m.alipay.com"));
		sb.append("\"&payment_type=\"1");
		sb.append("\"&seller_id=\"").append("");
		sb.append("\"&it_b_pay=\"1m");
		sb.append("\"");

		return new String(sb);
	}
	
	private String getSignType() {
		String getSignType = "sign_type=" + "\"" + "RSA" + "\"";
		return getSignType;
	}
	
	private String makeOutTradeNo() {
		SimpleDateFormat format = new SimpleDateFormat("");
		Date date = new Date();
		String key = format.format(date);
		Log.d("alipay-sdk", "outTradeNo: " + key);
		return key;
	}
	
	public void btn_back(View v){
		finish();
	}
	
	public void btn_ok(View v){
		Double fen = 0.0;
		try {
			// A non-numeric price text throws here and lands in the catch below, so no payment
			// thread starts.
			fen = Double.parseDouble(moneyText.getText().toString());
			Log.i("ExternalPartner", "onItemClick");
			String info = buildOrderInfo(fen,user);
			// The signature covers only the order text built so far, so the sign and sign_type
			// pairs appended after it are not signed themselves.
			String sign = URLEncoder.encode(SignUtils.sign(info,""));
			info += "&sign=" + "\"" + sign + "\"&" + getSignType();
			Log.i("ExternalPartner", "start pay");
			Log.i("alipay-sdk", "info = " + info);

			AliPayThread payThread = new AliPayThread(this, info);
			payThread.start();

		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
			resultText.setText("");
		}
	}
	
	public void btn_payadd(View v){
		Double fen =0.0;
		int month;
		try {
			month=Integer.parseInt(monthEdit.getText().toString());
		} catch (NumberFormatException e) {
			return;
		}
		// A non-integer month text has already returned with nothing changed. Here the count goes
		// up by one and is capped at 24, so 24 becomes 25 and then 24 again.
		month++;
		if(month<24){
			
		}else{
			month=24;
		}
		fen=priceForMonths(month);
		monthEdit.setText(month+"");
		moneyText.setText(fen+"");
	}
	// Price for the given number of months, cheaper per month from 6 and from 12 months on
	private Double priceForMonths(int month) {
		// 1–5 months cost 2 each (3 → 6.0), 6–11 subtract 0.01 (6 → 11.99), and 12–24 subtract
		// 1.01 (12 → 22.99). Any other count yields 0.0.
		Double ret=0.0;
		if(month>=1&&month<=5){
			ret=month*2.0;
			}else
				if(month>=6&&month<=11)
				{
					ret=month*2-0.01;
				}else
					if(month>=12&&month<=24){
						ret=month*2-1.01;
					}
		return ret;
	}
	
	public void btn_paydec(View v){
		Double fen = 0.0;
		int month;
		try {
			month=Integer.parseInt(monthEdit.getText().toString());
		} catch (NumberFormatException e) {
			return;
		}
		// Goes down by one but never below 1, so a count of 1 stays 1.
		month--;
		if(month<=0){
			month=1;
		}
		fen=priceForMonths( month);
		monthEdit.setText(month+"");
		moneyText.setText(fen+"");
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.pali);
		
		SharedPreferences settings = getSharedPreferences("", 0);
		// user is null when no mUser entry is stored, and btn_ok passes it straight into the order
		// text.
		user = settings.getString("mUser", null);
		savedValue=settings.getString("", "");
		monthEdit=(EditText)findViewById(R.id.editTextMonth);
		resultText=(TextView)findViewById(R.id.textViewJieGuo);
		moneyText=(TextView)findViewById(R.id.tvMoney);
	}
}
