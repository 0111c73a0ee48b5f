package app.ibus;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.locate.MyPlace;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 左侧滑动菜单Fragment
 */
public class LeftSlidingMenuFragment extends Fragment implements
		View.OnClickListener
{
	private TextView nickNameView;
	private String userName;
	private String userId;
	private View yixinLayout, nearbyLayout, circleLayout, settingLayout,
			moreLayout, qrLayout, headImageLayout;
	
	public String[] tabVersions = {};
	// Red badge
	private TextView yixinBadge, nearbyBadge, circleBadge, moreBadge,
			settingBadge;
	/**
	 * Returns the largest msg_id stored in know_msg for the given key such as "MainA", or 0 when
	 * the query fails. An aggregate query returns one row even when no row matches, and then mid
	 * is NULL.
	 */
	private int queryMsgId(String msg_string){
		int msgid = 0;
		Cursor cursor =null;
		Log.i("Busline", "know_msg BusDb");
		// The helper is only opened and closed here. The query below runs on a separate handle
		// opened by path to the same file.
		BusDatabaseHelper dbHelper = new BusDatabaseHelper(getActivity());
		dbHelper.open();
		dbHelper.close();
		SQLiteDatabase database;
		database = SQLiteDatabase.openOrCreateDatabase(BusDatabaseHelper.dataPath + "/"+"ibus150318.db", null);
		try {
			String sql_q = "select max(msg_id) as mid  from know_msg where msg_string='"+msg_string+"'";
			Log.i(	"know_msg", sql_q);
			if (database.isOpen()) {
				Log.i("database isOpen()", "know_msg");
			} else {
				database = SQLiteDatabase.openDatabase(
						BusDatabaseHelper.dataPath + "/"+"ibus150318.db", null,
						((Integer) null).intValue());
			}
			cursor = database.rawQuery(sql_q, null);
			Log.i("database.rawQuery", "know_msg");
			if (cursor.getCount() > 0) {								
				// max() gives a single row, so the loop reads one value.
				while (cursor.moveToNext()) {								
					Log.i("cursor.getCount()", "know_msg:"+cursor.getCount());
					
				    msgid = cursor.getInt(cursor.getColumnIndex("mid"));
				    Log.e("msg_id", msgid+" --getCount()>0");
				}
				return msgid;				
			}else{
				return 0;
				}
			
		}
		catch (Exception e) {
			e.printStackTrace();
			return 0;
		}finally {
		
			// Runs on every path, including the early returns, so the cursor and database are
			// always released.
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			database.close();
		}			
	}
	/**
	 * Does nothing once the fragment is detached. The host activity must be a MainActivity.
	 */
	private void switchFragment(Fragment fragment)
	{
		if (getActivity() == null)
			return;
		MainActivity mainActivity = (MainActivity) getActivity();
		mainActivity.switchContent(fragment);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	/**
	 * 将ID为msg_id的tuisong消息 写到know_msg表 做已读标志
	 * @param msg_id
	 * @param msg_string
	 */
	private void saveKnowMsg(String msg_id,String msg_string) {
		
		// Records a tab's push message as read, with one row per msg_string. An existing row gets
		// its msg_id and read_time overwritten. A new row is inserted with iknow=1. Failures are
		// only printed, so the badge comes back the next time the view is built.
		Cursor cursor = null;
		   SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			Date currentTime = new Date();
			String read_time = formatter.format(currentTime);
			
			Log.e("Add"+"iknow", "msg_id="+msg_id+" msg_string="+msg_string);
			BusDatabaseHelper dbHelper = new BusDatabaseHelper(getActivity());
			dbHelper.open();
			dbHelper.close();
			SQLiteDatabase database;
			
			database = SQLiteDatabase.openOrCreateDatabase(BusDatabaseHelper.dataPath + "/"+"ibus150318.db", null);
			
				try {
				String sql_q = "select _id,msg_string,msg_id from know_msg where msg_string='"+msg_string+"'";//判断是否存在
				Log.i(	"know_msg", sql_q);
				if (database.isOpen()) {
					Log.i("database isOpen()", "know_msg");
				} else {
					database = SQLiteDatabase.openDatabase(
							BusDatabaseHelper.dataPath + "/"+"ibus150318.db", null,
							((Integer) null).intValue());
				}
				cursor = database.rawQuery(sql_q, null);					
				Log.i("database.rawQuery", "know_msg");
				if (cursor.getCount() > 0) {
					Log.e("cursor.getCount()", ""+cursor.getCount());
					// msg_id goes into the SQL unquoted, so it must be numeric text such as "3".
					String sql = "update know_msg set msg_string='"
						+ msg_string + "',msg_id="
						+ msg_id + ",read_time='"
						+ formatter.format(currentTime)
						+ "' where msg_string='"
						+ msg_string + "'";
					database.execSQL(sql);
					Log.e("update",sql );
				} else {
					String sql = "insert into know_msg(msg_string,msg_id,read_time,iknow) "
							+ "values ('"
							+ msg_string + "',"
							+ msg_id + ",'"
							+ formatter.format(currentTime)
							+ "',1)";
					database.execSQL(sql);
					Log.e("insert",sql );
				}
				}
					catch (Exception e) {
					e.printStackTrace();
				}finally {
					
					if (cursor != null && !cursor.isClosed()) {
						cursor.close();
					}
					database.close();
				}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.main_left_fragment, container,
				false);
		yixinLayout = view.findViewById(R.id.yixinBtnLayout);
		yixinLayout.setOnClickListener(this);
		nearbyLayout = view.findViewById(R.id.nearbyBtnLayout);
		nearbyLayout.setOnClickListener(this);
		circleLayout = view.findViewById(R.id.circleBtnLayout);
		circleLayout.setOnClickListener(this);
		settingLayout = view.findViewById(R.id.settingBtnLayout);
		settingLayout.setOnClickListener(this);
		moreLayout = view.findViewById(R.id.moreBtnLayout);
		moreLayout.setOnClickListener(this);
		
		// Red badge
		yixinBadge = (TextView) view.findViewById(R.id.textViewA);
		nearbyBadge = (TextView) view.findViewById(R.id.textViewB);
		circleBadge = (TextView) view.findViewById(R.id.textViewC);
		moreBadge = (TextView) view.findViewById(R.id.textViewD);
		settingBadge = (TextView) view.findViewById(R.id.textViewE);
		yixinBadge.setVisibility(View.INVISIBLE);
		nearbyBadge.setVisibility(View.INVISIBLE);
		circleBadge.setVisibility(View.INVISIBLE);
		moreBadge.setVisibility(View.INVISIBLE);
		settingBadge.setVisibility(View.INVISIBLE);
		qrLayout = view.findViewById(R.id.QR);
		headImageLayout = view.findViewById(R.id.headImageView);
		qrLayout.setOnClickListener(this);
		headImageLayout.setOnClickListener(this);
		nickNameView = (TextView) view.findViewById(R.id.nickNameTextView);
		userName = "未注册";
		SharedPreferences mPerferences = getActivity().getSharedPreferences(
				"awzbus", Context.MODE_PRIVATE);
		userName = mPerferences.getString("mUser", null);
		userId = mPerferences.getString("ID", "");
		// Both a missing name and "0633" show the registration prompt. onClick compares against
		// this exact prompt text.
		if (userName == null || "0633".equals(userName))
		{
			nickNameView.setText("请注册");
		}
		else
		{
			nickNameView.setText(userName);
		}
		{
			System.out.println();
			try {
				// NewMain holds five ';'-separated versions, one per tab in the order A to E. The
				// default "0;0;0;0;0" hides every badge. With fewer than five parts or a
				// non-numeric part, the exception is caught, and any badges not yet checked stay
				// hidden as set above.
				String mainVersion = mPerferences.getString("NewMain", "0;0;0;0;0");
				String[] parts = mainVersion.split(";");
	 			tabVersions = new String[parts.length];
	 			for (int i = 0; i < parts.length; i++) {
	 				tabVersions[i] = parts[i];
	 				Log.e(i+"",tabVersions[i]);
	 			}
	 			
		 		// A badge shows when its version is non-zero and differs from the msg_id last
		 		// recorded for that tab. For example, NewMain "3;0;0;0;0" with no "MainA" row
		 		// shows the first badge.
		 		if (!tabVersions[0].equals("0") && queryMsgId("MainA")!=Integer.parseInt(tabVersions[0]) )
					yixinBadge.setVisibility(View.VISIBLE);
				else
					yixinBadge.setVisibility(View.INVISIBLE);
		 		if (!tabVersions[1].equals("0") && queryMsgId("MainB")!=Integer.parseInt(tabVersions[1]) )
		 			nearbyBadge.setVisibility(View.VISIBLE);
				else
					nearbyBadge.setVisibility(View.INVISIBLE);
				if (!tabVersions[2].equals("0") && queryMsgId("MainC")!=Integer.parseInt(tabVersions[2]))
					circleBadge.setVisibility(View.VISIBLE);
				else
					circleBadge.setVisibility(View.INVISIBLE);
				if (!tabVersions[3].equals("0") && queryMsgId("MainD")!=Integer.parseInt(tabVersions[3]))
					moreBadge.setVisibility(View.VISIBLE);
				else
					moreBadge.setVisibility(View.INVISIBLE);
				if (!tabVersions[4].equals("0") && queryMsgId("MainE")!=Integer.parseInt(tabVersions[4]))
					settingBadge.setVisibility(View.VISIBLE);
				else
					settingBadge.setVisibility(View.INVISIBLE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		
		}

		return view;
	}

	@Override
	public void onClick(View v)
	{
		// Stays null for the nearby, head image and QR entries, so no fragment swap happens for
		// them.
		Fragment newContent = null;
		switch (v.getId())
		{
		// 头像
		case R.id.headImageView :
			Intent intent = null;
			// The choice depends on the text set in onCreateView. The registration path also
			// finishes the host activity.
			if ("请注册".equals(nickNameView.getText().toString()))
			{
				intent = new Intent(getActivity(), Reg.class);
				getActivity().finish();
			}
			else
			{
				intent = new Intent(getActivity(), User_Info.class);
			}
			startActivity(intent);
			return;

		// 意信
		case R.id.yixinBtnLayout :
 			// Saving tabVersions[0] makes queryMsgId("MainA") equal it later, so the badge stays
 			// hidden until NewMain brings a new version.
 			saveKnowMsg(tabVersions[0],"MainA");
 			
			if (yixinBadge.isShown())
				yixinBadge.setVisibility(View.INVISIBLE);
			newContent = new Fragment_main();
			
			// Exactly one entry is marked selected.
			yixinLayout.setSelected(true);
			circleLayout.setSelected(false);
			settingLayout.setSelected(false);
			nearbyLayout.setSelected(false);
			moreLayout.setSelected(false);
			break;
		// 周边
		case R.id.nearbyBtnLayout :
			saveKnowMsg(tabVersions[1],"MainB");
			if (nearbyBadge.isShown())
				nearbyBadge.setVisibility(View.INVISIBLE);
			yixinLayout.setSelected(false);
			nearbyLayout.setSelected(true);
			circleLayout.setSelected(false);
			settingLayout.setSelected(false);
			moreLayout.setSelected(false);
			// This entry opens an activity instead of swapping the content fragment.
			startActivity(new Intent(getActivity(), MyPlace.class));
			
			break;
		// 圈子
		case R.id.circleBtnLayout :
			
			saveKnowMsg(tabVersions[2],"MainC");
			if (circleBadge.isShown())
				circleBadge.setVisibility(View.INVISIBLE);
			newContent = new Fragment_fav();
			yixinLayout.setSelected(false);
			circleLayout.setSelected(true);
			settingLayout.setSelected(false);
			nearbyLayout.setSelected(false);
			moreLayout.setSelected(false);
			break;
		// 更多
		case R.id.moreBtnLayout :
			
			saveKnowMsg(tabVersions[3],"MainD");
			if (moreBadge.isShown())
				moreBadge.setVisibility(View.INVISIBLE);
			newContent = new Fragment_more();
			yixinLayout.setSelected(false);
			nearbyLayout.setSelected(false);
			circleLayout.setSelected(false);
			settingLayout.setSelected(false);
			moreLayout.setSelected(true);
			break;
		// 设置
		case R.id.settingBtnLayout :
			saveKnowMsg(tabVersions[4],"MainE");
			if (settingBadge.isShown())
				settingBadge.setVisibility(View.INVISIBLE);
			newContent = new Fragment_setting();
			yixinLayout.setSelected(false);
			nearbyLayout.setSelected(false);
			circleLayout.setSelected(false);
			settingLayout.setSelected(true);
			moreLayout.setSelected(false);
			break;
		// Returns early so switchFragment is skipped.
		case R.id.QR :
			startActivity(new Intent(getActivity(), QRActivity.class));
			return;
		}
		if (newContent != null)
			switchFragment(newContent);
	}
}
