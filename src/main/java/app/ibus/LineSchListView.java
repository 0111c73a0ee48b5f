package app.ibus;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * 线路查询主类
 * 备注：只是生成输入框和查询按钮，其他界面有线路搜索适配器、条目监听器、线路模型类、文本改变监听器构成；
 * 
 */
public class LineSchListView extends Activity {

	EditText searchEdit;
	private Button searchButton;
	ListView lineListView;
	BusDatabaseHelper dbHelper;

	SQLiteDatabase database;
	public static EditText lineInput;

	// 线路查询数据源
	List allLines = new ArrayList();// 全部线路，初始化时加载
	List matchedLines = new ArrayList();// 匹配的线路

	// 线路查询适配器
	LineSearchAdapter adapter;

	// 从所有线路数据集中查询符合输入字段的数据
	final List filterLines(String filterString) {// 动态过滤

		if (allLines != null) {

			if (allLines.size() > 0) {

				for (int i = 0; i < allLines.size(); i++) {

					StationInfo node = (StationInfo) allLines.get(i);
					if (node.getName().contains(filterString)) {
						StationInfo tempLine = new StationInfo();
						tempLine.setName(node.getName());
						matchedLines.add(tempLine);
					}

				}
			}
		}
		return matchedLines;
	}

	private void initViews() {
		// 控件变量
		// 搜索
		searchEdit = (EditText) this.findViewById(R.id.edit_search);
		// 查询按钮
		searchButton = (Button) this.findViewById(R.id.btn_station_sch);
		// 搜索适配器
		adapter = new LineSearchAdapter(this, allLines);
		// 查询结果控件
		lineListView = (ListView) this.findViewById(R.id.edittextListview);
		// 搜索结果适配器填充
		lineListView.setAdapter(adapter);
		// 设置条目点击监听
		lineListView.setOnItemClickListener(new LineSchItemClick(this));// 线路搜索条目点击监听器
		// 搜索文本改变监听器
		searchEdit.addTextChangedListener(new LineSchTextWatcher(this));// 文本改变监听
		// 确定查询按钮单击事件
		searchButton.setOnClickListener(new LineSchConfirmClick(
				this));

	}

	/**
	 * 返回按钮单击事件
	 * 
	 * @param view
	 */
	public void btn_back(View view) {

		finish();

	}

	/**
	 * 数据库查询（关键词：从全部线路列表查询含有关键词的所有线路）
	 */
	private void loadLines() {
		Cursor cursor = null;

		StationInfo lineInfo = new StationInfo();
		String searchText = searchEdit.getText().toString();
		try {
			// The pattern is bound as a parameter. Empty input gives "%%", which matches every
			// line.
			String sql = "select ID,line_name,line_no from t_line where line_name like ? order by ID,line_name";
			cursor = database.rawQuery(sql, new String[] { "%" + searchText + "%" });
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					lineInfo = new StationInfo();
					lineInfo.setId(cursor.getInt(cursor
							.getColumnIndex("ID")));
					lineInfo.setName(cursor.getString(cursor
							.getColumnIndex("line_name")));
					allLines.add(lineInfo);
				}
			} else {
				// With no rows the field becomes null, and filterLines then returns matchedLines
				// unchanged.
				allLines = null;
			}
			// The toast appears only for input longer than one character.
			if (allLines == null && searchText.length()>1) {
				Toast.makeText(getApplicationContext(), "未找到相关的线路", Toast.LENGTH_SHORT).show();
			}
		} finally {
			cursor.close();
		}
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		dbHelper = new BusDatabaseHelper(this);
		dbHelper.open();
		dbHelper.close();

		super.onCreate(savedInstanceState);
		// 标题
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 绑定布局
		this.setContentView(R.layout.edittextlistview);
		// The database is opened only for the initial load and is closed right after loadLines.
		database = SQLiteDatabase.openOrCreateDatabase(BusDatabaseHelper.dataPath + "/"+"ibus150318.db", null);
		// 初始化界面
		initViews();
		// 从数据库加载数据
		loadLines();
		database.close();

	}

}
