/*
 * An Activity that looks up bus routes, direct or with transfers, between two stops passed in its
 * intent and lists the plans the server returns. fetchRoutes downloads and parses the server's
 * JSON into StopRecord objects. It also writes the static resultCode, hcSum and faCount, which
 * countByFa, updateStatus and buildList read later. So loadRoutes must finish before the list is
 * built. A spinner is shown and a request thread is started on create and on each refresh. The fav
 * button stores the stop pair in a local SQLite favourites table.
 */
package app.ibus;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.analytics.agent.StatisticsAgent;

public class SearchChgBusList extends Activity {

	Bundle extras;
	String fromStop;
	String toStop;

	private TextView statusText;

	/**
	 * A new dialog is created in onCreate and again on each refresh, so this field always holds
	 * the latest spinner.
	 */
	public ProgressDialog progressDialog = null;//菊花
	public Handler handler = new SearchChgBusListHandler(this);
	
	private ListView listView;
	/**
	 * Holds the maps that buildList produced and that the current adapter shows.
	 */
	private List routeList;
	SimpleAdapter adapter;
	/**
	 * StopRecords from the last successful fetch; it stays null until fetchRoutes first returns,
	 * and keeps its old value if a later fetch throws.
	 */
	List routes = null;
	/**
	 * Static, so fetchRoutes, itself static, can set it; "Ok" and "Err" are the values the other
	 * methods test.
	 */
	static String resultCode;
	private static String resultDesc;
	/**
	 * Read by buildList: 1 lists every record, above 1 lists a filtered subset.
	 */
	static int hcSum = 0;
	/**
	 * Number of plans the server reports; zero is treated as no result everywhere.
	 */
	static int faCount = 0;
	private Button refreshAllButton;
	private Button refreshIdleButton;
	

	/**
	 * Reads the whole body as UTF-8 and parses it as one JSON object. Throws IOException on
	 * network failure, JSONException on a missing key and NumberFormatException if HcSum, FACount
	 * or FA are not decimal integers.
	 */
	public static ArrayList fetchRoutes(String url) throws IOException,
	JSONException {
		ArrayList routes = new ArrayList();
		
		HttpURLConnection uc;
		uc = (HttpURLConnection) new URL(url).openConnection();
		uc.connect();
		InputStream is = uc.getInputStream();
		Reader reader = null;
		reader = new InputStreamReader(is, "UTF-8");
		BufferedReader bufferedReader = new BufferedReader(reader);
		StringBuffer sb = new StringBuffer();
		String line = null;
		
		//读取獲取線路数据
		while ((line = bufferedReader.readLine()) != null) {
			// Line breaks are dropped; JSON structure does not depend on them.
			sb.append(line);
		}
		reader.close();
		uc.disconnect();
		Log.i("697-URLReadJson Stop", "getJson......");
		JSONObject json = new JSONObject(sb.toString());
	
		// getString throws if the key is absent, so even error replies must carry ResultBack and
		// Des.
		resultCode = json.getString("ResultBack");
		resultDesc = json.getString("Des");
		Log.i("701 ResultBack=" + resultCode, "Des=" + resultDesc);

		// Returns before HcSum and FACount are read, so on "Err" hcSum and faCount keep whatever
		// they held before; search_car zeroes them first for this reason.
		if ("Err".equals(resultCode)){
			return routes;
		}
		
		hcSum = Integer.parseInt(json.getString("HcSum"));
		faCount = Integer.parseInt(json.getString("FACount"));
		JSONArray jsons = json.getJSONArray("LineCount");
		int l = jsons.length();
		Log.i("706-Json Size=" + l, "HcSum="+hcSum+" FACount="+faCount);
		// Records keep the order of the LineCount array; countByFa and the ID column in buildList
		// both rely on these positions.
		for (int i = 0; i < l; i++) {
			StopRecord r = new StopRecord();
			JSONObject j = jsons.getJSONObject(i);
			// Each record is stored in StopRecord fields; buildList maps them back to the same JSON
			// keys, so both places must change together.
			r.setPlanNo(Integer.parseInt(j.getString("FA")));
			r.setLineNo(j.getString("LineNo"));
			r.setPlanDesc(j.getString("FADes"));
			r.setLineName(j.getString("LineName"));
			r.setLineDesc(j.getString("LineDes"));
			r.setFromStop(j.getString("STOPFROM"));
			r.setToStop(j.getString("STOPTO"));
			Log.i("719-LineName="+j.getString("LineName"),"STOPTO="+j.getString("STOPTO"));
			routes.add(r);
		}

		return routes;
		
		

	}

	/**
	 * 记录查询
	 */
	final void saveHistory(int type, String his_string) {
		Cursor cursor = null;
		Log.i("Addhis_inputsLists", "typ=" + type + " str=" + his_string);

		// The helper is opened and closed before the file is opened by path, so the helper's own
		// open work runs first.
		BusDatabaseHelper dbHelper = new BusDatabaseHelper(this
				.getApplicationContext());
		dbHelper.open();
		dbHelper.close();

		SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(
				BusDatabaseHelper.dataPath + "/" + "ibus150318.db", null);
		try {
			// his_string is bound as a parameter; type is an int and is concatenated directly.
			String sql = "select his_id,his_string,his_type,his_count,his_time from his_inputs where his_string=?"
					+ " AND his_type=" + type;
			Log.i("his", sql);
			if (database.isOpen()) {
				Log.i("database isOpen()", "his");
			} else {
				database = SQLiteDatabase.openDatabase(
						BusDatabaseHelper.dataPath + "/" + "ibus150318.db", null,
						((Integer) null).intValue());
			}

			cursor = database.rawQuery(sql, new String[] { String.valueOf(his_string) });
			Log.i("database.rawQuery", "his");
			// An existing entry gets a new timestamp and his_count reset to 1, not incremented;
			// both placeholders bind the same his_string.
			if (cursor.getCount() > 0) {
				Log.i("cursor.getCount()", "" + cursor.getCount());
				sql = " update his_inputs set his_string=?"
						+ ",his_type="
						+ type
						+ ",his_count=1,his_time='"
						+ new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
								.format(new java.util.Date()) + "' "
						+ "where his_string=?"
						+ " AND his_type=" + type;
				database.execSQL(sql, new Object[] { String.valueOf(his_string), String.valueOf(his_string) });
			} else {
				// 新历史记录
				sql = " insert into his_inputs(his_string,his_type,his_time,his_count) values (?"
						+ ","
						+ type
						+ ",'"
						+ new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
								.format(new java.util.Date()) + "',1)";
				database.execSQL(sql, new Object[] { String.valueOf(his_string) });
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			// Runs on success and failure, so the database is closed either way.
			database.close();
		}
	}

	/**
	 * 加入收藏, 已收藏过则返回false
	 */
	private boolean addFavorite(int type, String fav_string) {
		Cursor cursor = null;
		// Stays false both when the favourite already exists and when an exception occurs, so
		// btn_fav shows one message for both cases.
		boolean flag = false;
		Log.i("AddFavLists", "typ=" + type + " str=" + fav_string);
		BusDatabaseHelper dbHelper = new BusDatabaseHelper(this
				.getApplicationContext());
		dbHelper.open();
		dbHelper.close();
		SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(
				BusDatabaseHelper.dataPath + "/" + "ibus150318.db", null);
		try {

			String sql = "select fav_id,fav_string,fav_type,fav_count,fav_time from favs where fav_string=?"
					+ " AND fav_type=" + type;
			Log.i("fav", sql);

			if (database.isOpen()) {
				Log.i("database isOpen()", "fav");
			} else {
				database = SQLiteDatabase.openDatabase(
						BusDatabaseHelper.dataPath + "/" + "ibus150318.db", null,
						((Integer) null).intValue());
			}

			cursor = database.rawQuery(sql, new String[] { String.valueOf(fav_string) });
			Log.i("database.rawQuery", "fav");
			if (cursor.getCount() > 0) {
				Log.i("cursor.getCount()", "" + cursor.getCount());
			} else {
				// 新收藏
				sql = " insert into favs(fav_string,fav_type,fav_time,fav_count) values (?"
						+ ","
						+ type
						+ ",'"
						+ new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
								.format(new java.util.Date()) + "',1)";
				database.execSQL(sql, new Object[] { String.valueOf(fav_string) });
				flag = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			database.close();
		}
		return flag;
	}

	/**
	 * 返回第一条方案号为faNo的线路位置, 没有则为0
	 */
	public int countByFa(int faNo) {
		int index = 0;
		// Returns 0 both for no match and for a match at index 0. Example: plan numbers [11, 12,
		// 21] give 2 for faNo 21 and 0 for faNo 31. routes must be non-null before this is called.
		if (routes.size() > 0 && faCount > 0 && !"Err".equals(resultCode)){
			for (int i = 0; i < routes.size(); i++) {
				if (((StopRecord) routes.get(i)).getPlanNo() == faNo) {
					index = i;
					break;
				}
			}
			return index;
		}else{
			return 0;
		}
		
	}
	
	/**
	 * 更新状态并展示ListView
	 */
	public void updateStatus() {
		statusText = (TextView) findViewById(R.id.textView);
		if(fromStop==null||"".equals(fromStop) || toStop==null||"".equals(toStop)){
			Toast.makeText(this, "请先确定站点的位置!请返回公交站点界面选择站点", Toast.LENGTH_SHORT).show();
		}else{
			try {
				if(this.routes!=null){
					
					// All three must hold. Example: "Ok", faCount 3 and 5 records build the list.
					if(this.routes.size() > 0 && faCount > 0 && "Ok".equals(resultCode)){
						statusText.setText("共找到"+faCount+"种乘车方案("+fromStop+"->"+toStop+")");
						// The old list is emptied, then replaced by the new one from buildList.
						if(routeList!=null){
							routeList.clear();
						}
						
						routeList = buildList();
						showList(routeList);
						
					}else if(this.routes.size() == 0 || faCount == 0 || "Err".equals(resultCode)){
						statusText.setText("查询的站点之间没有公交车（包括直达、一次换乘、二次换乘），请更换站点重新搜索");
					}
					
				}else{
					statusText.setText("查询的站点之间没有直达或三次以内的换乘公交车");
					statusText.setText("查询的站点之间没有公交车（包括直达、一次换乘、二次换乘），请更换站点重新搜索");

				}

			} catch (Throwable t){
				statusText.setText("获取公交车信息失败 请返回重试");
				t.printStackTrace();
			}
		}
		
	}
	
	/**
	 * Binds the FADes and LineDes values of each map to the two TextViews of a row. The item click
	 * listener is set again on each call.
	 */
	public void showList(List rL) {
		try {
			//建立车辆列表
			adapter = new SimpleAdapter(this, rL,
					R.layout.searchglistitem, new String[] {
						"FADes","LineDes"}, new int[] {
						R.id.listitem_lineno,R.id.listitem_linedes
					});
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new SearchChgBusListItemClickListener(this));

		} catch (Exception e) {
			Log.i("562-exception-onCreate:", "onCreate");
			Toast.makeText(getApplicationContext(), "展现车辆数据出错 :(",
					Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}

		// Checked even when building the adapter failed, so an empty list always gets its own
		// toast.
		if (rL.size() == 0) {
			Toast.makeText(getApplicationContext(), "没有找到车辆信息",
					Toast.LENGTH_SHORT).show();
		}
	}
	
	
	
	/**
	 * With hcSum 1, every record becomes a row. Above 1, only records whose plan number mod 10 is
	 * 1 are kept, so 11 and 21 stay and 12 is dropped. With hcSum 0 or less, the list is returned
	 * empty.
	 */
	public List buildList() {
		List rL = new ArrayList();
		Map mapl;
		Log.i("433.size()：", "" + routes.size());

		try {
			
			if(routes.size()==0||faCount==0||"Err".equals(resultCode)){
				Toast.makeText(getApplicationContext(), "查询的站点之间没有公交车（包括直达、一次换乘、二次换乘），请更换站点重新搜索",
						Toast.LENGTH_SHORT).show();
				
			}else if (hcSum == 1) {
				for (int i = 0; i < routes.size(); i++) {
					//建立車輛列表
					Log.i("FADes:"+((StopRecord) routes.get(i)).getPlanDesc(),
							"FA:"+((StopRecord) routes.get(i)).getPlanNo());
					Log.i("STOPFROM", ((StopRecord) routes.get(i))
							.getFromStop());
					Log.i("STOPTO", ((StopRecord) routes.get(i)).getToStop());
					Log.i("LineName", ((StopRecord) routes.get(i))
							.getLineName());
					Log.i("LineNo", ((StopRecord) routes.get(i)).getLineNo());
					mapl = new HashMap();
					// ID is the position in routes, so a row can be traced back to its StopRecord
					// even in the filtered mode.
					mapl.put("ID", i);
					mapl.put("FA", ((StopRecord) routes.get(i)).getPlanNo());
					mapl.put("FADes", ((StopRecord) routes.get(i)).getPlanDesc());
					mapl.put("STOPFROM", ((StopRecord) routes.get(i)).getFromStop());
					mapl.put("STOPTO", ((StopRecord) routes.get(i)).getToStop());
					mapl.put("LineName", ((StopRecord) routes.get(i)).getLineName());
					mapl.put("LineNo", ((StopRecord) routes.get(i)).getLineNo());
					mapl.put("LineDes", ((StopRecord) routes.get(i)).getLineDesc());
					rL.add(mapl);
				
				}
			} else if (hcSum > 1) {
				for (int i = 0; i < routes.size(); i++) {
					if (((StopRecord) routes.get(i)).getPlanNo() % 10 == 1) {
						Log.i("HcSum:"+hcSum,
								"FADes:"+((StopRecord) routes.get(i)).getPlanDesc());
						Log.i("HC.get(i).getFA",
								((StopRecord) routes.get(i)).getPlanNo()
										+ "");
						mapl = new HashMap();
						mapl.put("ID", i);
						mapl.put("FA", ((StopRecord) routes.get(i))
								.getPlanNo());
						mapl.put("FADes", ((StopRecord) routes.get(i))
								.getPlanDesc());
						mapl.put("STOPFROM", ((StopRecord) routes.get(i))
								.getFromStop());
						mapl.put("STOPTO", ((StopRecord) routes.get(i))
								.getToStop());
						mapl.put("LineName", ((StopRecord) routes.get(i))
								.getLineName());
						mapl.put("LineNo", ((StopRecord) routes.get(i))
								.getLineNo());
						mapl.put("LineDes",  ((StopRecord) routes.get(i)).getLineDesc());
						// This second put replaces the value just stored, so transfer rows show a
						// fixed prompt text instead of the line description.
						mapl.put("LineDes", "点击查看换乘车辆站点及位置详细信息");
						rL.add(mapl);

					}
				}

			}
		} catch (Exception e) {
			Log.i("426-exception-onCreate:", "onCreate");
			Toast.makeText(getApplicationContext(), "载入路线信息出错 :(",
					Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
		return rL;

	}
	public void btn_back(View view){
		
		finish();
	}
	public void btn_fav(View view){
		// Type 1 marks stop-pair favourites, keyed by the string "from->to".
		if (addFavorite(1, fromStop + "->" + toStop)) {
			Toast.makeText(getApplicationContext(), "已将" + fromStop + "->"
					+ toStop + "加入收藏", Toast.LENGTH_SHORT).show();

		} else {
			Toast.makeText(getApplicationContext(),
						fromStop + "->" + toStop + "未加入收藏(是否之前已收藏过？)",
					Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 通过服务端接口获取查询返回的结果
	 */
	public void loadRoutes() {
		//用戶信息
		SharedPreferences shared_uid = this.getSharedPreferences("awzbus", MODE_PRIVATE);
		// Both fall back to an empty string when the preferences lack these keys.
		String umail = shared_uid.getString("mUser", "");
		String uid = shared_uid.getString("ID", "");


		// The t timestamp makes each request URL different, so caches keyed on the URL are not
		// reused. The stop names go through the single-argument encode, which uses the platform
		// default charset.
		String url = ServerConfig.baseUrl
		+ "t_hc_new.asp?q1="+ java.net.URLEncoder.encode(fromStop) + "&q2=" 
		+ java.net.URLEncoder.encode(toStop) + "&t="+System.currentTimeMillis()
		+ "&uid=" + umail+"&id="+uid;
		// On failure the exception is only printed and routes keeps its previous value.
		try {
			this.routes = fetchRoutes(url);
			if(this.routes!=null&&this.routes.size()>0){
				Log.i("600-cars.size()=", "" + this.routes.size());
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题
		setContentView(R.layout.search_chg_bus_list);//指定layout
		listView = (ListView)findViewById(R.id.plc_list);
		// The starting intent must carry extras; STOPFROM and STOPTO may still be null, which
		// updateStatus checks.
		extras = getIntent().getExtras();
		fromStop =extras.getString("STOPFROM");
		toStop = extras.getString("STOPTO");
			
			
		// Shown before the request thread starts, so the spinner is visible while the fetch runs.
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("正在查找相关路线...");
		progressDialog.show();
			
			
		// 执行
		new SearchChgBusListRequestThread(this, "").start();
		
		
	}
		/**
		 * 加入统计代码
		 */
		@Override
		public void onPause() {
			super.onPause();
			// Pairs with the StatisticsAgent.onResume call below to bracket the time the page is
			// visible.
			StatisticsAgent.onPause(this);
		}

		@Override
		public void onResume() {
			super.onResume();
			// 加入一下一条语句即可完成对页面的统计
			StatisticsAgent.onResume(this);
		}
		/**
		 * 加入统计代码结束
		 */
	
	public void search_car(View view) {//点击按钮执行的方法，刷新页面。
		if (refreshAllButton != null) {
			refreshAllButton.setText("刷新全部");
		}
		// Replaces the field with a new dialog; the earlier dialog is not dismissed here.
		SearchChgBusList.this.progressDialog = new ProgressDialog(this);
		SearchChgBusList.this.progressDialog
				.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		SearchChgBusList.this.progressDialog.setMessage("正在查找相关路线...");
		SearchChgBusList.this.progressDialog.show();
		// Resets the statics to a no-result state, so a reply of "Err" shows the no-buses text
		// instead of counts left from the previous search.
		hcSum=0;
		faCount=0;
		resultCode="Err";
		new SearchChgBusListRequestThread(this, "").start();
	}
	
	public void search_car0(View view) {//点击按钮执行的方法，刷新页面。
		if (refreshIdleButton != null) {
			refreshIdleButton.setText("刷新空闲");
		}
		// Unlike search_car, the counts and result code are not reset here, so a reply of "Err"
		// leaves the earlier hcSum and faCount in place.
		SearchChgBusList.this.progressDialog = new ProgressDialog(this);
		SearchChgBusList.this.progressDialog
				.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		SearchChgBusList.this.progressDialog.setMessage("正在查找相关路线...");
		SearchChgBusList.this.progressDialog.show();
		// 执行
		new SearchChgBusListRequestThread(this, "").start();
	}

}
