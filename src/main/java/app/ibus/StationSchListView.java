/*
 * Station search screen used with the StationSch listener classes. On creation it reads matching
 * rows from the t_station table of a database file into stations and hands that list to a
 * LineSearchAdapter. It then closes the database, so text filtering later relies on the in-memory
 * list only. The search box, list taps and the search button are each wired to a helper class that
 * receives this activity.
 */
package app.ibus;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The lint suppression concerns default-locale string calls. The upper-casing in this class passes
 * Locale.ENGLISH explicitly.
 */
@SuppressLint("DefaultLocale") public class StationSchListView extends Activity {
	 public static EditText searchEditStatic;
	 public static Button searchButtonStatic;
	 
	    EditText searchEdit;
	    private Button searchButton;
	    ListView resultList;	  
	    LineSearchAdapter adapter;       
	    SQLiteDatabase database;
	    /**
	     * Same list object given to the adapter in bindViews and filled by loadStations
	     * afterwards. It is set to null when the query matches nothing.
	     */
	    List stations = new ArrayList(); //要匹配的站点
	    /**
	     * Output of filterStations. Entries hold only a station name.
	     */
	    List matchedStations = new ArrayList();
	    BusDatabaseHelper dbHelper;

	    /**
	     * Matches are added to matchedStations, which is not cleared here; StationSchTextWatcher
	     * clears it before each call. A null or empty station list adds nothing.
	     */
	    final List filterStations(final String sValue) {
	            if (stations != null && stations.size() > 0) {
	                // Input is upper-cased with a fixed locale before the contains checks. This
	                // means stored names, initials and pinyin are compared in their stored case
	                // against upper-case text.
	                String value = sValue.toUpperCase(Locale.ENGLISH);
	                for (int i = 0; i < stations.size(); i++) {
	                	StationInfo station=(StationInfo) stations.get(i);
	                    if (station.getName().contains(value) || station.getInitials().contains(value)
	                    		|| station.getPinyin().contains(value)	) {
	                    	StationInfo stationInfo=new StationInfo();
                  	  	stationInfo.setName(station.getName());
	                        matchedStations.add(stationInfo); 
	                    }
	                }
	            }
	            return matchedStations;
	        }

	   
	    
	    /**
	     * Needs the layout from setContentView already in place. It creates the adapter over
	     * stations before any rows are loaded.
	     */
	    private void bindViews() {
	           searchEdit = (EditText) findViewById(R.id.edit_search);
	           searchEdit.addTextChangedListener(new StationSchTextWatcher(this));
	           searchButton = (Button) findViewById(R.id.btn_station_sch);
	    
	            adapter = new LineSearchAdapter(this,stations);
	            resultList = (ListView) findViewById(R.id.edittextListview);
	            resultList.setAdapter(adapter);
	            resultList.setOnItemClickListener(new StationSchItemClickListener(this));	  
	
	            searchButton.setOnClickListener(new StationSchConfirmListener(this));
	        }

	    private void loadStations() {
	           Cursor cursor = null;
	           StationInfo station=new StationInfo();
	             // Upper-cased text from the search box drives the SQL pattern. Example: "xz"
	             // becomes "%XZ%".
	             String search=searchEdit.getText().toString().toUpperCase(Locale.ENGLISH);
	             try {
	            	 	String sql="select ID,station_name,py,szm from t_station " +
	        	 			             "where station_name like ? OR szm  like ?"
	    						      + " OR py  like ?  order by ID,station_name";
	            	 	String pattern="%" + search + "%";
                        // Logs the SQL text only, not the bound pattern values.
                        Log.e("sql:", sql);
	    				// The pattern fills all three placeholders. Rows come back ordered by ID,
	    				// then by station_name.
	    				cursor = database.rawQuery(sql, new String[] { pattern, pattern, pattern });
	    			if (cursor.getCount()>0)
	    			{	
	              		// Each row becomes a new StationInfo with ID, name, pinyin (py) and
	              		// initials (szm) read by column name.
	              		while(cursor.moveToNext())
	              		{
	              			  station =new StationInfo();
	              			  station.setId(cursor.getInt(cursor.getColumnIndex("ID")));
	                      	  station.setName(cursor.getString(cursor.getColumnIndex("station_name")));
                              station.setPinyin(cursor.getString(cursor.getColumnIndex("py")));
	                      	  station.setInitials(cursor.getString(cursor.getColumnIndex("szm")));	         
	                      	  stations.add(station);
	           }
	    			}
	                else // 没有匹配的站点
			          {
	                   	  	stations=null;
			           }
			          // The "no station found" toast appears only when nothing matched and the
			          // search text has two or more characters.
			          if (stations==null && search.length()>1)
			          {
				         Toast.makeText(getApplicationContext(), "未找到相关的站点", Toast.LENGTH_SHORT).show();
			          }
	            } finally {
	                // Closes the cursor whether or not reading succeeded.
	                cursor.close();
	            }

	        }
	        
	        
        //关闭
	        public void btn_back(View v)
	        {
	    		finish();
	    	 }
	        
	    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// BusDatabaseHelper is opened and immediately closed before the activity's own setup runs.
		dbHelper = new BusDatabaseHelper(this);
		dbHelper.open();
		dbHelper.close();
		
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
		 setContentView(R.layout.edittextlistview);
		 
		 // Opened by full path, used only by loadStations below, then closed in the same method.
		 database = SQLiteDatabase.openOrCreateDatabase( BusDatabaseHelper.dataPath + "/"+"ibus150318.db", null);
		 bindViews();
		    loadStations(); 
		    database.close();
	}
}
