/*
 * Shows the account's valid query period, read from the "awzbus" shared preferences under DayFrom
 * and DayTo, and lets the user open the offers wall through OffersManager. onPause and onResume
 * forward each lifecycle change to StatisticsAgent, so the analytics session follows the activity.
 */
package app.ibus;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.analytics.agent.StatisticsAgent;
import net.youmi.android.offers.OffersManager;

public class JiFen extends Activity {  
	public TextView expiryText;             //Qi Xian.
	 public void btn_back(View view){
	         this.finish();
	 } 
	 
	 /** Shows the offers wall. */
	 public void jifenclick(View view){
		 OffersManager.getInstance(this).showOffersWall();
	 }
	 
    @Override  
    public void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.jifen);
        
        //init SharedPreferences for reading.
        SharedPreferences preferences= getSharedPreferences("awzbus", Context.MODE_PRIVATE);
        // Missing keys come back as null, so the checks below treat null and empty strings alike
        // as absent.
        String sDayFrom = preferences.getString("DayFrom", null);
        String sDayTo= preferences.getString("DayTo", null);
        String sDay = "\t\t您的智慧公交有效查询时间段:";
        if(sDayFrom != null && !("".equals(sDayFrom))){
        	// Each date is appended only when present. For example, a from value of "A" and a to
        	// value of "B" give the header, then a new line with 从：A 到：B.
        	sDay = sDay+"\n\t\t从："+sDayFrom;
        }
        if(sDayTo != null && !("".equals(sDayTo))){
        	sDay = sDay + " 到："+sDayTo;
        }
        if((sDayFrom == null || "".equals(sDayFrom)) &&
           sDayTo == null || "".equals(sDayTo)){
        	sDay = "暂时无法获取";
        }
        //Point the expiry TextView to the findView id.
        expiryText = (TextView)this.findViewById(R.id.textViewQiXian);
        expiryText.setText(sDay);
    }
    
	@Override
	public void onPause() {
		super.onPause();
		StatisticsAgent.onPause(this);
	}
	@Override
	public void onResume() {
		super.onResume();
		StatisticsAgent.onResume(this);
	}
}
