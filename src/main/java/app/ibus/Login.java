/*
 * Login screen that checks a mobile number and password against the server and keeps the server's
 * reply in fields and preferences. onCreate fills the form from intent extras or the "awzbus"
 * preferences and may call startLogin at once. startLogin shows a spinner and starts a
 * LoginSearchThread. postLogin builds and sends a form POST, and parseResult copies the JSON reply
 * into fields. postLogin returns true only when the reply's result is "ok". Failures leave a
 * message in msg, which startLogin later shows in an error dialog.
 */
package app.ibus;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import com.analytics.agent.StatisticsAgent;

public class Login extends Activity {

    EditText userEdit, passwordEdit;

    CheckBox saveUserBox, autoLoginBox;

    Bundle extras;

    boolean accepted = false, loggedIn = false;

    String msg;

    String TAG = "Login";

    String isPay = "0", uid = "0", dayFrom = "", dayTo = "", adType = "1";

    private String result;

    private String tempMsg;

    String imei;

    private String newMain;

    private String newVer;

    private String newMsg;

    private String newFeed;

    private String newPay;

    private String pays;

    private String newMore;

    private String mores;

    /**
     * Hashes the string's default-charset bytes with MD5 and returns 32 lowercase hex digits. A
     * byte below 0x10 gets a leading "0", so 0x0a becomes "0a" rather than "a" and every byte
     * takes two characters. If MD5 is unavailable it returns an empty string.
     */
    public static String md5(String string) {

        byte[] hash;

        try {
            hash = MessageDigest.getInstance("MD5").digest(string.getBytes());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }

        StringBuilder hex = new StringBuilder(hash.length * 2);
        for (byte b : hash) {
            if ((b & 0xFF) < 0x10)
                hex.append("0");
            hex.append(Integer.toHexString(b & 0xFF));
        }

        return hex.toString();
    }

    /**
     * Stores postLogin's outcome in loggedIn. The call blocks on an HTTP request, so it has to run
     * off the UI thread.
     */
    final void updateLoginState() {
        loggedIn = postLogin();
    }

    /**
     * Copies each field of the JSON reply into this activity's fields, then persists the
     * update-related ones with saveNewInfo. getString throws when a key is missing, so a reply
     * without one key skips every later assignment and saveNewInfo, and those fields keep their
     * earlier values.
     */
    private void parseResult(String result) {
        try {
            JSONObject jo = new JSONObject(result);

            this.result = jo.getString("result");

            uid = jo.getString("uid");

            msg = jo.getString("msg");

            isPay = jo.getString("isPay");

            dayFrom = jo.getString("DayFrom");

            dayTo = jo.getString("DayTo");

            adType = jo.getString("ADtype");

            imei = jo.getString("IMEI");

            newVer = jo.getString("NewVer");

            newMsg = jo.getString("NewMsg");

            newFeed = jo.getString("NewFeed");

            newPay = jo.getString("NewPay");

            pays = jo.getString("Pays");

            mores = jo.getString("Mores");

            newMain = jo.getString("NewMain");

            // 保存更新信息

            this.saveNewInfo();

            Log.e("NewMain" + newMain + " |NewVer:" + newVer + " | NewMsg:" + newMsg, " | NewFeed:" + newFeed + " | NewPay:" + newPay
                    + " | Pays:" + pays + " | NewMore:" + newMore + " | Mores:" + mores);
            Log.e("RtnStr" + msg, "RtnResult:" + this.result + " | ID:" + uid + " | isPay:" + isPay + " | ADtype:" + adType);
        } catch (JSONException e) {
            System.out.println("Json parse error");
            e.printStackTrace();
        }
    }

    /**
     * Reads versionName from this package's PackageInfo; postLogin sends it as parameter "V".
     */
    private String getVersionName() throws PackageManager.NameNotFoundException {
        // 获取packagemanager的实例
        PackageManager packageManager = getPackageManager();
        // getPackageName()是你当前类的包名
        PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
        return packInfo.versionName;
    }

    /**
     * Writes the update and menu fields from the last parsed reply into the shared "awzbus"
     * preferences. The write is synchronous because commit() is used.
     */
    private void saveNewInfo() {

        SharedPreferences settings = getSharedPreferences("awzbus", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = settings.edit();

        editor.putString("NewMain", newMain);

        editor.putString("NewVer", newVer);

        editor.putString("NewMsg", newMsg);

        editor.putString("NewFeed", newFeed);

        editor.putString("NewPay", newPay);

        editor.putString("Pays", pays);

        editor.putString("Mores", mores);

        editor.commit();

    }

    private boolean postLogin() {
        // 登录验证
        boolean flag = false;

        if ("0633".equals(userEdit.getText().toString()) && "1".equals(passwordEdit.getText().toString())) {
            // 开发者调试登录，无需后台处理
            flag = true;
        } else {
            // Posts to login_Json2.asp under ServerConfig.baseUrl. The form carries the
            // upper-cased account, the password, its md5 as "sig", the app version, "adv"=2 and
            // the device ID.
            String url = "" + ServerConfig.baseUrl + "login_Json2.asp";

            HttpPost httpRequest = new HttpPost(url);

            List<NameValuePair> params = new ArrayList<NameValuePair>();

            String strResult = "";

            String version = null;

            try {
                version = getVersionName();
            } catch (Exception e1) {
                e1.printStackTrace();
            }

            // 获取TELePhone 内IMEI信息
            TelephonyManager telephonyManager = (TelephonyManager) getWindow().getContext().getSystemService(TELEPHONY_SERVICE);
            // Stays empty if reading the device ID throws, for example without the phone-state
            // permission, so the request is still sent.
            String DeviceID = "";
            try {
                DeviceID = telephonyManager.getDeviceId();
                Log.i("IMEI", DeviceID);
            } catch (Exception e) {
                Log.i("error", e.getMessage());
            }

            params.add(new BasicNameValuePair("Mob", userEdit.getText().toString().toUpperCase()));
            params.add(new BasicNameValuePair("Mima", passwordEdit.getText().toString()));
            params.add(new BasicNameValuePair("sig", md5(passwordEdit.getText().toString())));
            params.add(new BasicNameValuePair("V", version));
            params.add(new BasicNameValuePair("adv", "2"));
            params.add(new BasicNameValuePair("IMEI", DeviceID));

            try {
                HttpEntity httpEntity = new UrlEncodedFormEntity(params, "UTF-8");

                httpRequest.setEntity(httpEntity);

                HttpClient httpClient = new DefaultHttpClient();

                HttpResponse httpResponse = httpClient.execute(httpRequest);

                // Only an HTTP 200 reply is parsed. Any other status puts the status line into msg
                // and returns false.
                if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    strResult = EntityUtils.toString(httpResponse.getEntity());
                    Log.i("243-POST", strResult);
                    parseResult(strResult);

                    if ("ok".equals(result)) {
                        // Login
                        flag = true;
                        // Keeps the first three characters of the upper-cased account for later
                        // requests. An account shorter than three characters makes substring
                        // throw.
                        ServerConfig.stopIdParam = userEdit.getText().toString().toUpperCase().substring(0, 3);
                        Log.i("250-HOST.EXAMPLE", ServerConfig.stopIdParam);
                    } else if ("err".equals(result)) {
                        msg = "登录失败！请检查账号或密码是否正确";
                    }
                } else {
                    Log.i("298-POST Error Response", httpResponse.getStatusLine().toString());
                    msg = "登陆失败！请稍后再试.错误信息:Login298" + httpResponse.getStatusLine().toString();
                }
            } catch (ClientProtocolException e) {
                Log.i("304-POST Exception", e.getMessage().toString());
                msg = "登陆失败！请稍后再试.错误信息:Login304" + e.getMessage().toString();
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                Log.i("310-POSTException", e.getMessage().toString());
                msg = "登陆失败！请稍后再试.错误信息:Login310" + e.getMessage().toString();
                e.printStackTrace();
            } catch (IOException e) {
                Log.i("316-POSTException", e.getMessage().toString());
                msg = "登陆失败！请稍后再试.错误信息:Login316" + e.getMessage().toString();
                e.printStackTrace();
            }
        }

        return flag;
    }

    public ProgressDialog progressDialog = null;

    public Handler handler = new LoginResultHandler(this);

    public void startLogin() {
        // tempMsg is the text for the error dialog below. It is either a generic failure message
        // or the last msg, with the server address hidden.
        if ("".equals(msg))
            tempMsg = "登录失败！可能是帐号或者密码不正确、网络连接不稳定，请检查后再登录！";
        else
            tempMsg = msg.replace("203.0.113.10:8084", "Server");

        // Both fields must be non-empty to start a login. Otherwise an alert shows tempMsg instead
        // of sending a request.
        if (!"".equals(userEdit.getText().toString()) && !"".equals(passwordEdit.getText().toString())) {
            progressDialog = new ProgressDialog(Login.this);
            // 设置进度条风格，风格为圆形，旋转的
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // 设置ProgressDialog 提示信息
            progressDialog.setMessage("正在登陆...");
            // 让ProgressDialog显示
            progressDialog.show();

            // The spinner stays up while the thread runs. Closing it and reporting the result
            // happen outside this method, presumably through handler.
            LoginSearchThread sThread = new LoginSearchThread(Login.this, "");
            sThread.start();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(Login.this);
            builder.setIcon(getResources().getDrawable(R.drawable.login_error_icon));
            builder.setTitle("登录错误");
            builder.setMessage(tempMsg);
            builder.setNeutralButton("确定", new LoginDismissClick(Login.this));
            builder.create().show();
        }
    }

    public void login_back(View v) {
        SharedPreferences settings = getSharedPreferences("awzbus", Context.MODE_PRIVATE);
        // The setting read here is not used before the activity closes.
        boolean PushSrvAutoRun = settings.getBoolean("PushSrvAutoRun", false);

        // System.exit ends the whole process after finish, not just this screen.
        finish();
        System.exit(0);
    }

    public void login_main(View v) {
        startLogin();
    }

    public void login_reg(View v) {
        // Opens registration and finishes this screen, so Back from there does not return here.
        Intent intent = new Intent();
        intent.setClass(Login.this, Reg.class);
        startActivity(intent);
        finish();
    }

    public void login_pw(View v) {
        Intent intent = new Intent();
        intent.setClass(Login.this, ResetPsw.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.login);

        msg = "";
        tempMsg = "";
        result = "";

        // Credentials passed in extras take priority over saved ones.
        extras = getIntent().getExtras();

        String mUser = "", mPassword = "";

        if (extras != null) {
            mUser = extras.getString("mUser");
            mPassword = extras.getString("mPassword");
        }

        userEdit = (EditText) findViewById(R.id.login_user_edit);
        passwordEdit = (EditText) findViewById(R.id.login_passwd_edit);

        saveUserBox = (CheckBox) findViewById(R.id.checkBoxSaveUser);
        autoLoginBox = (CheckBox) findViewById(R.id.checkBoxAutoLogin);

        SharedPreferences settings = getSharedPreferences("awzbus", Context.MODE_PRIVATE);

        accepted = settings.getBoolean("Accept", false);

        // Saved values are used only when the extra was an empty string, that is when no extras
        // bundle arrived. A bundle that lacks the key yields null and skips the saved value.
        if ("".equals(mUser))
            mUser = settings.getString("mUser", null);

        if ("".equals(mPassword))
            mPassword = settings.getString("mPassword", null);

        // Both options default to true when never saved.
        boolean saveUser = settings.getBoolean("SaveUser", true);
        boolean autoLogin = settings.getBoolean("AutoLogin", true);

        // The checkboxes keep their layout defaults unless both account and password are known.
        if (mUser != null && mPassword != null) {
            userEdit.setText(mUser);
            passwordEdit.setText(mPassword);

            if (saveUser) {
                saveUserBox.setChecked(true);
            } else {
                saveUserBox.setChecked(false);
            }

            if (autoLogin) {
                autoLoginBox.setChecked(true);
            } else {
                autoLoginBox.setChecked(false);
            }

        }

        // Auto-login needs the saved flag plus a non-empty account and password, so a first launch
        // with no saved credentials just shows the form.
        if (autoLogin && mUser != null && mPassword != null && !"".equals(mUser) && !"".equals(mPassword))
            startLogin();

    }

    @Override
    public  void onPause() {
        super.onPause();
        // Passes pause and resume to the analytics agent so it can time the session.
        StatisticsAgent.onPause(this);
    }

    @Override
    public  void onResume() {
        super.onResume();
        StatisticsAgent.onResume(this);
    }
}
