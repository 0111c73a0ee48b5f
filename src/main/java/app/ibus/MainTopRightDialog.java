/*
 * Dialog-style menu for one bus line, opened with the line's data in intent extras. onCreate
 * copies those extras into fields. Each button either starts another screen with the same extras
 * and finishes, or adds the line to the favs table in the local SQLite database. A touch the
 * dialog's views do not consume closes it.
 */
package app.ibus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 主界面右上角Dialog
 * 
 */
@SuppressWarnings("rawtypes")
public class MainTopRightDialog extends Activity {

    /**
     * Copies of the stop and run lists from the extras; they stay null when the extras lack them.
     * Raw types are used, hence the class-level warning suppression.
     */
    private ArrayList stops = null;

    public ArrayList runs = null;

    /**
     * Identifiers of the line and the chosen stops, copied as-is from the extras and forwarded
     * unchanged to each target screen.
     */
    private String line, lineId, goBack, stopId, stopToId, posDown, pos;

    /**
     * 添加收藏
     * 
     * @param typ
     *            收藏类型
     * @param str
     *            收藏内容
     * @return 是否成功
     */
    private boolean addFavorite(int typ, String str) {
        // Set to true only after a new row is inserted. A duplicate, or any exception, leaves it
        // false.
        boolean allowAdd = false;
        Cursor favC = null;
        Log.i("AddFavLists", "typ=" + typ + " str=" + str);
        // 打开SQLite数据库

        BusDatabaseHelper DatabaseHelper = new BusDatabaseHelper(this.getApplicationContext());
        // The helper is opened and closed straight away; the database file is then opened directly
        // by path.
        DatabaseHelper.open();
        DatabaseHelper.close();

        // openOrCreateDatabase creates the file if it is absent and returns it open, so the reopen
        // branch below runs only if it is not open.
        SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(BusDatabaseHelper.dataPath + "/"
                + "ibus150318.db", null);
        try {
            // fav_string is a bound parameter, while the int type is concatenated into the SQL. A
            // row counts as a duplicate only when both columns match.
            String SQL = "select fav_id,fav_string,fav_type,fav_count,fav_time from favs where fav_string=?"
                    + " AND fav_type=" + typ;
            Log.i("fav", SQL);
            if (database.isOpen()) {
                Log.i("database isOpen()", "fav");
            } else {
                database = SQLiteDatabase.openDatabase(BusDatabaseHelper.dataPath + "/"
                        + "ibus150318.db", null, SQLiteDatabase.OPEN_READWRITE);
            }
            // 运行数据库查找

            favC = database.rawQuery(SQL, new String[] { String.valueOf(str) });
            Log.i("database.rawQuery", "fav");
            // 如果查找到
            if (favC.getCount() > 0) {
                // 已收藏过
                Log.i("cursor.getCount()", "" + favC.getCount());
            } else {
                // 添加收藏
                String sql_at = "insert into favs(fav_string,fav_type,fav_time,fav_count) values (?," + typ
                        + ",?,1)";
                // A new favourite starts with fav_count 1 and the current time in "yyyy-MM-dd
                // HH:mm:ss" format.
                database.execSQL(sql_at, new Object[] { String.valueOf(str),
                        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) });
                allowAdd = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor stays null if the query was never reached, hence the check. The database
            // is closed on every path.
            if (favC != null && !favC.isClosed())
                // 关掉指针
                favC.close();
            database.close();
        }
        return allowAdd;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_top_right_dialog);
        // getExtras returns null when the intent has no extras, and the next line would then
        // throw, so callers must always supply extras.
        Bundle extras = getIntent().getExtras();

        line = extras.getString("LINE");
        lineId = extras.getString("LINEID");
        goBack = extras.getString("GOBACK");
        stopId = extras.getString("STOPStationID");
        posDown = extras.getString("setPosDown");
        pos = extras.getString("setPos");
        stopToId = extras.getString("STOPTOStationID");

        // The lists are copied into new ArrayLists, so later changes to the bundle's objects do
        // not affect them.
        ArrayList s = (ArrayList) extras.getSerializable("BusStop");
        if (s != null)
            stops = new ArrayList(s);

        ArrayList r = (ArrayList) extras.getSerializable("BusRun");
        if (r != null)
            runs = new ArrayList(r);

    }

    public void openMap() {

        // openMap, openBusList and openStopList build the same nine extras and differ only in the
        // target activity.
        Intent intent = new Intent();

        intent.setClass(MainTopRightDialog.this, Bus_Line_Map.class);

        intent.putExtra("LINE", line);
        intent.putExtra("LINEID", lineId);
        intent.putExtra("GOBACK", goBack);
        intent.putExtra("BusStop", stops);
        intent.putExtra("BusRun", runs);
        intent.putExtra("setPosDown", posDown);
        intent.putExtra("setPos", pos);
        intent.putExtra("STOPStationID", stopId);
        intent.putExtra("STOPTOStationID", stopToId);

        startActivity(intent);

    }

    public void openBusList() {

        Intent intent = new Intent();

        intent.setClass(MainTopRightDialog.this, BusList.class);

        intent.putExtra("LINE", line);
        intent.putExtra("LINEID", lineId);
        intent.putExtra("GOBACK", goBack);
        intent.putExtra("BusStop", stops);
        intent.putExtra("BusRun", runs);
        intent.putExtra("setPosDown", posDown);
        intent.putExtra("setPos", pos);
        intent.putExtra("STOPStationID", stopId);
        intent.putExtra("STOPTOStationID", stopToId);

        startActivity(intent);

    }

    /**
     * A touch that reaches the activity means no view consumed it, for example outside the dialog
     * content, so the menu closes.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        finish();

        return true;
    }

    /**
     * 查看地图
     * 
     * @param view
     *            控件
     */
    public void btn_map(View view) {
        // The new screen is started before this dialog finishes, so the user lands on it.
        openMap();
        finish();
    }

    /**
     * 查看站牌列表
     * 
     * @param view
     *            控件
     */
    public void btn_stoplist(View view) {
        openStopList();
        finish();
    }

    public void openStopList() {

        Intent intent = new Intent();

        intent.setClass(MainTopRightDialog.this, StopList.class);

        intent.putExtra("LINE", line);
        intent.putExtra("LINEID", lineId);
        intent.putExtra("GOBACK", goBack);
        intent.putExtra("BusStop", stops);
        intent.putExtra("BusRun", runs);
        intent.putExtra("setPosDown", posDown);
        intent.putExtra("setPos", pos);
        intent.putExtra("STOPStationID", stopId);
        intent.putExtra("STOPTOStationID", stopToId);

        startActivity(intent);

    }

    /**
     * 查看公交时隔列表
     * 
     * @param view
     *            控件
     */
    public void btn_buslist(View view) {
        openBusList();
        finish();
    }

    /**
     * 错误页面
     * 
     * @param view
     *            控件
     */
    public void btn_err(View view) {
        Intent intent = new Intent();
        intent.setClass(this, FeedBackErr.class);
        intent.putExtra("LINE", line);
        intent.putExtra("GOBACK", goBack);
        startActivity(intent);
        finish();
    }

    /**
     * 收藏当前查询
     * 
     * @param view
     *            控件
     */
    public void btn_fav(View view) {
        // Type 2 is the favourite type used for a line name. A false result covers both an earlier
        // favourite and a database error.
        boolean added = this.addFavorite(2, line);
        if (added) {
            Toast.makeText(this.getApplicationContext(), "已将" + line + "加入收藏", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this.getApplicationContext(), line + "未加入收藏(是否之前已收藏过？)", Toast.LENGTH_SHORT).show();
        }
        finish();
    }

    /**
     * 网页查看详细信息
     * 
     * @param view
     *            控件
     */
    public void btn_info(View view) {
        SharedPreferences settings = getSharedPreferences("awzbus", Context.MODE_PRIVATE);

        // A missing saved user turns into the text "null" in the URL; a missing ID becomes empty.
        String u = settings.getString("mUser", null);
        String id = settings.getString("ID", "");

        // Values go into the query string without URL encoding.
        String sUrl = "http://bus.example/bus/lineinfo.asp?lineid=" + lineId + "&line=" + line + "&u=" + u + "&ID="
                + id;

        Log.i("sUrl", sUrl);

        Intent intent = new Intent();
        intent.setClass(this.getApplicationContext(), WebUrl.class);
        intent.putExtra("URL", sUrl);
        intent.putExtra("TITLE", "线路信息");
        startActivity(intent);
        finish();
    }

}
