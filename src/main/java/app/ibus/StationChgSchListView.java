/*
 * Station search screen. onCreate opens the station SQLite file by path, binds the search box,
 * list and button to their listeners, and loads every t_station row whose name, initials or pinyin
 * contains the search text into stations. The database handle is closed at the end of onCreate, so
 * filterStations works only on the rows already loaded in memory. Taps and typing are passed to
 * the StationChg listener and watcher classes, each given this activity.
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
import java.util.Locale;

public class StationChgSchListView extends Activity {
	 public static EditText sharedSearchInput;
	    EditText searchEdit;
	    private Button searchButton;
	    ListView resultList;	  
	    LineSearchAdapter adapter;       
	    SQLiteDatabase database;
	    /**
	     * Given to LineSearchAdapter in bindViews before loadStations fills it. It becomes null
	     * when the query returns no rows.
	     */
	    List stations = new ArrayList(); //要匹配的站点
	    List matchedStations = new ArrayList();
	    BusDatabaseHelper dbHelper;

	    /**
	     * Upper-cases the input with the English locale and keeps each loaded station whose name,
	     * initials or pinyin contains it. Results add onto matchedStations, which is not cleared
	     * here. A null or empty station list returns matchedStations unchanged. Example: "ab"
	     * becomes "AB" and matches a station whose initials are "XABY".
	     */
	    final List filterStations(final String sValue) {
	            if (stations != null && stations.size() > 0) {
	                // Locale.ENGLISH keeps upper-casing the same on every device locale, so
	                // letters such as a Turkish i are not mapped differently.
	                String value = sValue.toUpperCase(Locale.ENGLISH);
	                for (int i = 0; i < stations.size(); i++) {
	                	StationInfo station=(StationInfo) stations.get(i);
	                    if (station.getName().contains(value) || station.getInitials().contains(value)
	                    		|| station.getPinyin().contains(value)	) {
	                    	// Only the name is copied into the result; id, initials and pinyin stay
	                    	// unset.
	                    	StationInfo stationInfo=new StationInfo();
                  	  	stationInfo.setName(station.getName());
	                        matchedStations.add(stationInfo); 
	                    }
	                }
	            }
	            return matchedStations;
	        }

	   
	    
	    /**
	     * Must run after setContentView, because every view is found by id in the inflated layout.
	     */
	    private void bindViews() {
	           searchEdit = (EditText) findViewById(R.id.edit_search);
	           searchEdit.addTextChangedListener(new StationChgTextWatcher(this));
	           searchButton = (Button) findViewById(R.id.btn_station_sch);
	    
	            adapter = new LineSearchAdapter(this,stations);
	            resultList = (ListView) findViewById(R.id.edittextListview);
	            resultList.setAdapter(adapter);
	            resultList.setOnItemClickListener(new StationChgItemClickListener(this));	  
	
	            searchButton.setOnClickListener(new StationChgConfirmListener(this));
	        }

	    private void loadStations() {
	           Cursor cursor = null;
	           StationInfo station=new StationInfo();
	             // With an empty search box the pattern below becomes "%%". LIKE matches that
	             // against any non-null value, so every station loads.
	             String search=searchEdit.getText().toString().toUpperCase(Locale.ENGLISH);
	             try {
	            	 	String sql="select ID,station_name,py,szm from t_station " +
	        	 			             "where station_name like ? OR szm  like ?"
	    						      + " OR py  like ?  order by ID,station_name";
	            	 	String pattern="%" + search + "%";
                        
	    				// The one pattern is bound to all three placeholders, so a row matches on
	    				// its name, szm or py column.
	    				cursor = database.rawQuery(sql, new String[] { pattern, pattern, pattern });
	    			if (cursor.getCount()>0)
	    			{	
	    		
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
	                   	  	// Null marks "no match". The toast below fires only when the search
	                   	  	// text is longer than one character, so an empty or one-letter search
	                   	  	// stays silent.
	                   	  	stations=null;
			           }
			          if (stations==null && search.length()>1)
			          {
				         Toast.makeText(getApplicationContext(), "未找到相关的站点", Toast.LENGTH_SHORT).show();
			          }
	            } finally {
	                // Runs even if reading a row throws, so the cursor is released.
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
		// The helper is opened and closed before the activity's own setup. Only its static
		// dataPath is used after that.
		dbHelper = new BusDatabaseHelper(this);
		dbHelper.open();
		dbHelper.close();
		
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
		 setContentView(R.layout.edittextlistview);
		 
		 // The file under BusDatabaseHelper.dataPath is opened directly, used by loadStations, and
		 // closed again before onCreate returns.
		 database = SQLiteDatabase.openOrCreateDatabase( BusDatabaseHelper.dataPath + "/"+"ibus150318.db", null);
		 bindViews();
		    loadStations(); 
		    database.close();
	}
}
