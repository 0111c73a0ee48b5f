/*
 * Lets a signed-in user transfer offer-wall points to another account entered as an 11-character
 * number, with the balance also shown as days at 8 points per day. onCreate reads the user name
 * and ID from the "awzbus" preferences and wires the views. jifenget queries the balance into
 * points, and btn_ok refuses to proceed until points is at least 100, so it must be run first.
 * btn_ok then shows a spinner and starts PointsTransferThread. refreshResult builds the POST from
 * the shared fields user, userId, toUser, days and pointsToTransfer and stores the reply code in
 * result.
 */
package app.ibus;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import net.youmi.android.offers.PointsManager;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class Pay_JFzhuanrang extends Activity{
	
	 public TextView pointsText,daysText,userText;
	 public EditText toUserInput,pointsInput;
	 public int points=-1;//积分查询标识值，-1标识没有查询，非-1标识已经查询了
	 public int spareCount=0;//备用代码
	 String dayFrom,dayTo,user,userId,toUser;
	 public int days=0;//时间
	 /**
	  * At 8 points per day, a balance of 100 converts to 12 days; integer division drops the
	  * remainder.
	  */
	 public int pointsToTransfer=0,pointsPerDay=8;
	 String result="-2";//转让请求返回值：1成功，其余为失败或服务器返回的错误码
	 public ProgressDialog progressDialog=null;
	 public Handler handler=new PointsTransferHandler(this);
	
	/**
	 * Blocks on the network until the server answers, so running it on the UI thread would freeze
	 * the screen.
	 */
	final void refreshResult(){
		this.result = requestTransfer();
	}
	
	/**
	 * Sends the fields as a UTF-8 form POST. It returns the body only when it is exactly "1",
	 * "-2", "-3" or "-1". A non-200 status, any other body such as "0", or a caught exception all
	 * end at the final return of "-1".
	 */
	private String requestTransfer(){
        String url = ServerConfig.baseUrl + "JFzhuanrang.asp";
        HttpPost request = new HttpPost(url);
        // 设置参数
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        
        params.add(new BasicNameValuePair("User", user));
        params.add(new BasicNameValuePair("toUser", toUser));
        params.add(new BasicNameValuePair("ID", userId));
        // Both numbers go out as decimal strings.
        params.add(new BasicNameValuePair("dayadd", days+""));
        params.add(new BasicNameValuePair("fenshu", pointsToTransfer+""));
        Log.i("328-POST User:"+user+" ID:"+userId,"toUser:"+toUser+" dayadd:"+days+" fenshu:"+pointsToTransfer+"");
        try {
            HttpEntity httpentity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
            request.setEntity(httpentity); 
            // 发送请求
            HttpResponse response = new DefaultHttpClient().execute(request);
            int statusCode=response.getStatusLine().getStatusCode();
            // 得到应答
            if (statusCode == 200) { 
            String strResult = EntityUtils.toString(response.getEntity());
            Log.i("128-POST",strResult);
            // The match is exact, so a body with a trailing newline such as "1\n" matches nothing
            // and yields "-1".
            if("1".equals (strResult)) {return "1";}
			   else if("-2".equals (strResult)) {return "-2";}
			   else if("-3".equals (strResult)) {return "-3";}
			   else if("-1".equals (strResult)) {return "-1";}
            }
         } catch (ClientProtocolException e) {
        	 // Each catch logs, shows a toast whose message ends in a different code so the
        	 // failing step can be told apart, and then falls through to return "-1".
        	 Log.i("141-POST Exception".toString(),e.getMessage().toString());
        	 Toast toast = Toast.makeText(this, "积分转让失败！请稍后再试."+"错误信息:Pay_JFzhuanrang336"+e.getMessage().toString(), Toast.LENGTH_SHORT);
				toast.show();
       		e.printStackTrace();
       	} catch (UnsupportedEncodingException e) {
       		Log.i("145-POSTException".toString(),e.getMessage().toString());
       		Toast toast = Toast.makeText(this, "积分转让失败！请稍后再试."+"错误信息:Pay_JFzhuanrang341"+e.getMessage().toString(), Toast.LENGTH_SHORT);
				toast.show();
       		e.printStackTrace();
       	} catch (IOException e) {
       		Log.i("148-POSTException".toString(),e.getMessage().toString());
       		Toast toast = Toast.makeText(this, "积分转让失败！请稍后再试."+"错误信息:Pay_JFzhuanrang346"+e.getMessage().toString(), Toast.LENGTH_SHORT);
				toast.show();
       		e.printStackTrace();
       	}     
        return "-1";
    }
	public void btn_back(View view) {
    	finish();
    }
 
	/**
	 * Checks run in order: first the target must be exactly 11 characters, which also rejects
	 * empty input. Then points must be at least 100. Because points stays -1 until jifenget
	 * succeeds, pressing OK before querying always hits the second toast.
	 */
	public void btn_ok(View view){ 
		toUser=toUserInput.getText().toString();
		if(toUser==null || "".equals(toUser) || toUser.length()!=11){
			Toast.makeText(getApplicationContext(), "转到号码输入不正确，请正确输入", Toast.LENGTH_SHORT).show();
			}
		else if(points<100){
			Toast.makeText(getApplicationContext(), "转让积分小于100分，无法转让。请再免费获取一些积分即可转让。", Toast.LENGTH_SHORT).show();
		}
		else{
			// The dialog is kept in a field rather than a local, so it stays reachable after this
			// method returns.
			progressDialog = new ProgressDialog(this); 
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER); 
			progressDialog.setMessage("正在提交信息..."); 
			progressDialog.show();
			new PointsTransferThread(this,"").start();
			
		}
		
	}

	public void jifenget(View view) {
		// Resetting to -1 first means a failed query leaves the "not queried" marker, so btn_ok
		// keeps refusing.
		points=-1;
		try{
        points = PointsManager.getInstance(Pay_JFzhuanrang.this).queryPoints();}
        catch (Exception e) {
        	   e.printStackTrace();
        	   pointsText.setText("获取失败");
       	}
		// For example, 250 points fills the input with "250" and shows 31 days (250/8). A balance
		// of 60 only gives a toast and clears the days text, leaving days at its earlier value.
		if (points>-1) {
			pointsText.setText(points+"分" ); 
			if(points<100){
				Toast.makeText(getApplicationContext(), "积分小于100分，无法转让。请再免费获取一些积分即可转让。", Toast.LENGTH_SHORT).show();
				daysText.setText("");
			}
			else{
				pointsInput.setText(points+"");
				days=points/pointsPerDay;
				daysText.setText(days+"天");
			}
		}
	}
	/**
	 * Bound as a click handler but does nothing.
	 */
	public void shijianget(View view) {}
	  @Override
		public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        
	      //去掉Activity的标题栏
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
	        setContentView(R.layout.jfzhuanrang);
	        
			// The views must be found before the preferences are read, because userText is filled
			// from them. user and userId are null when nothing was saved.
			pointsText=(TextView)this.findViewById(R.id.jifen);
			daysText=(TextView)this.findViewById(R.id.shijian);
			toUserInput=(EditText)this.findViewById(R.id.editTexttoUser);
			pointsInput=(EditText)this.findViewById(R.id.duihuan);
			userText=(TextView)findViewById(R.id.textViewhm);
			SharedPreferences settings = getSharedPreferences("awzbus", 0);
			dayFrom=settings.getString("DayFrom", null);
			dayTo=settings.getString("DayTo", null);
			user=settings.getString("mUser", null);
			userId=settings.getString("ID", null);
			userText.setText(user);
			// Edits to the amount field are handed to PointsTransferWatcher.
			pointsInput.addTextChangedListener(new PointsTransferWatcher(this));
	        
	} 

}
