/*
 * Lists bus lines from the t_line table of a local SQLite file, matched against the text in a
 * search box. onCreate opens the database file, wires the views in initViews, fills the shared
 * lines list once through loadLines, and then closes the database. The adapter is given that lines
 * list, and filterLines gathers name matches from it into matchedLines. The text watcher,
 * item-click and confirm listeners each receive the activity itself, and pause and resume are
 * reported to StatisticsAgent.
 */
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
import com.analytics.agent.StatisticsAgent;

public class ChangeSchListView extends Activity {
	
	List<StationInfo> lines = new ArrayList<StationInfo>();
	List<StationInfo> matchedLines = new ArrayList<StationInfo>();
	ListView lineListView;
	LineSearchAdapter adapter;
	private Button searchButton;
	EditText searchEdit;
    SQLiteDatabase database;
    BusDatabaseHelper dbHelper;


	public static EditText searchBox;
	
	
	/**
	 * Appends to matchedLines each entry of lines whose name contains linename as a case-sensitive
	 * substring, then returns that same field; matchedLines is not cleared here, so results from
	 * successive calls add up. With null or empty lines it is returned unchanged.
	 */
	final List<StationInfo> filterLines(String linename)
	{
		if (lines != null && lines.size() > 0)
        {
            for(int i=0;i<lines.size();i++)
            {
            	StationInfo stationinfo = lines.get(i); 
            	
            	if(stationinfo.getName().contains(linename))
            	{
            		// Only the name is copied; the id is left at its default in the
            		// copy.
            		StationInfo mline = new StationInfo();
            		mline.setName(stationinfo.getName());
            		matchedLines.add(mline);
            	}
            }       
        }
		return matchedLines;
	}
	

	private void initViews() {
		
		// findViewById only finds these views after setContentView, so initViews must run after it
		// in onCreate.
		searchEdit = (EditText) findViewById(R.id.edit_search);
		searchEdit.addTextChangedListener(new SearchTextWatcher(this));
		searchButton = (Button) findViewById(R.id.btn_station_sch);

		// 设置适配器
		adapter = new LineSearchAdapter(this, lines);
		
		lineListView = (ListView) findViewById(R.id.edittextListview);
		lineListView.setAdapter(adapter);
		
		lineListView.setOnItemClickListener(new ChangeSchItemClickListener(this));
		searchButton.setOnClickListener(new ChangeSchConfirmListener(this));
	}

	
	/**
	 * The LIKE pattern wraps the search text in % on both sides, so empty text matches every row;
	 * rows come ordered by ID, then name. Each row's ID and line_name are appended to lines. With
	 * zero rows, lines becomes null, and the toast appears only for search text longer than one
	 * character. The database field must still be open when this runs.
	 */
	private void loadLines()
    { 
		StationInfo stationinfo = new StationInfo();
		
		String searchtext = searchEdit.getText().toString();
		Cursor c=null;
		
		try{
			String strSql = "select ID,line_name,line_no from t_line where line_name like ? order by ID,line_name";
			c = database.rawQuery(strSql, new String[] { "%" + searchtext + "%" });
		
			if (c.getCount() > 0) 
			{
				while(c.moveToNext())
				{					
					stationinfo = new StationInfo();
					
					stationinfo.setId(c.getInt(c.getColumnIndex("ID")));
					stationinfo.setName(c.getString(c.getColumnIndex("line_name")));
					lines.add(stationinfo);
				}
			}
			else{
				lines = null;
			}
			
			if(lines == null){
				if(searchtext.length()>1)
				{
					Toast.makeText(getApplicationContext(), "未找到相关的线路", Toast.LENGTH_SHORT).show();
				}
			}
				
			
		}
		finally{
			c.close();
		}
    }
	
	 public void btn_back(View view) {
	      finish();
	  }
	
	 @Override
	    protected void onCreate(Bundle savedInstanceState) {
		 dbHelper = new BusDatabaseHelper(this);
	        dbHelper.open();
	        dbHelper.close();
	        super.onCreate(savedInstanceState);
	        // Android requires requestWindowFeature before setContentView; calling it later
	        // throws.
	        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	        setContentView(R.layout.edittextlistview);
	        
	        // The file is opened directly by path under BusDatabaseHelper.dataPath and closed
	        // right after loadLines, so this connection serves only the initial load.
	        database = SQLiteDatabase.openOrCreateDatabase(
	                BusDatabaseHelper.dataPath + "/" + "ibus150318.db", 
	                null);
			initViews();
			loadLines();
			database.close();
	    }
	
	
	 
	 @Override
	    public void onPause()
	    {
	        super.onPause();
	        StatisticsAgent.onPause(this);
	    }

	    @Override
	    public void onResume()
	    {
	        super.onResume();
	        StatisticsAgent.onResume(this);
	    }

}
