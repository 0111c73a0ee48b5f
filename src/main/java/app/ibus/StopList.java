/*
 * Shows the stops of one bus line with how many buses are about to reach each one. onCreate reads
 * the line name, selected positions and serialized stop and run lists from the launching intent.
 * It builds one map per shown stop in buildStopItems and binds the maps through a SimpleAdapter.
 * When stops exist, a StopListReceiver is registered for the "BusLine" action and removed in
 * onDestroy. refreshStopList rebuilds the rows from the current stopsList and runsList and scrolls
 * back to selectedPosition.
 */
package app.ibus;

import android.app.Activity;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.analytics.agent.StatisticsAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StopList extends Activity{

	public TextView titleView;
	private String lineName;
	SimpleAdapter adapter;
	/**
	 * Row that refreshStopList scrolls back to. It starts at 0 and is public, so code outside this
	 * class can change it.
	 */
	public int selectedPosition =0;
	ListView stopListView=null;
	
	private List stopItems;//行项（多项）
	//接收线路广播的接收器
	StopListReceiver stopReceiver;
	
	//线路广播的Action
	private String busLineAction = "BusLine";
	private String stopStationId;
	private String stopToStationId;
	
	/**
	 * Copies of the BusStop and BusRun extras. Each stays null when its extra is absent. runsList
	 * is public and can be replaced before a refresh.
	 */
	private ArrayList stopsList = null;
	public ArrayList runsList = null;

	/**
	 * Positions received as strings, where "-1" means none. Only posUp is read by buildStopItems.
	 */
	private String posDown="-1";
	private String posUp="-1";
	
	/**
	 * The null check and the reset to null make repeat calls harmless, including when onCreate
	 * never registered a receiver. A failure is caught and reported by toast.
	 */
	private void unregisterStopReceiver()
	{
		try
		{
			 Log.i("", "stopping Netservice"); 
	    	if(stopReceiver != null)
	    	{
	    		unregisterReceiver(stopReceiver);
	    		stopReceiver=null;
	    	}
		}
		catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), "515-StopList车辆实时查询后台服务模块销毁失败，请检查网络连接并重新启动程序",
					Toast.LENGTH_SHORT).show();
		}
	}
	

	/**
	 * Clears the old maps, builds new ones and re-creates the adapter. Setting a new adapter
	 * resets the scroll, so selectedPosition is restored last.
	 */
	public void refreshStopList() 
	{
		if (stopItems != null)
		{
			stopItems.clear();
		}
    	stopItems = buildStopItems();
		showStopList(stopItems);	   
		stopListView.setSelection(selectedPosition);
	}
	
	public void showStopList(List items)
	{
		  try 
			{
    	
				// Each map's PIC, topdes and bottomdes values fill the head, topdes and bottomdes
				// views of one stoplistitem row. The ID and BUSID keys are not bound to any view.
				adapter = new SimpleAdapter(StopList.this, items, R.layout.stoplistitem,
        			new String[] { "PIC","topdes","bottomdes" },
        			new int[] { R.id.head,R.id.topdes,R.id.bottomdes });
		
				stopListView.setAdapter(adapter);       
					
			} catch (Exception e){
				Log.i("562-exception-onCreate:", "onCreate");
				Toast.makeText(getApplicationContext(), "展现车辆数据出错 :(", Toast.LENGTH_SHORT).show();
			    e.printStackTrace();	        	
			}    
   	
   	    // Runs even when adapter setup failed. items must not be null, and buildStopItems always
   	    // returns a list.
   	    if (items.size()==0)
   	    {
   	    	Toast.makeText(getApplicationContext(), "没有找到车辆信息", Toast.LENGTH_SHORT).show();
   	    }  
	}
	
	/**
	 * Builds a comma-wrapped list of 1-based stop positions where a run's station ID matches
	 * the stop's station ID. Example: matches at i=0 and i=3 give ",1,4,".
	 */
	public void updateArrivalIndexes()
	{
		arrivalIndexes=",";
		// A single run with status "Err" means there is no usable run data, so the result stays
		// ",". stopsList and runsList must both be non-null here.
		if (runsList.size()==1 && "Err".equals(((BusLineDetail) runsList.get(0)).getStatus()))
		{
			arrivalIndexes=",";
		} 
		else
		{
			for (int i = 0; i < stopsList.size(); i++) 
			{
				for (int k = 0; k < runsList.size(); k++)
				{	
					// Runs with an empty station ID are skipped. A stop matched by several runs
					// adds its position once per run, for example ",2,2,".
					if (!"".equals(((BusLineDetail) runsList.get(k)).getStationId()))
					{
						if (((QueryResult) stopsList.get(i)).getStationId().equals(((BusLineDetail) runsList.get(k)).getStationId()))
			 		 	{
							int p=i+1;
							if(p>stopsList.size()) p=stopsList.size();
							if (p<0) p=0;
							arrivalIndexes=arrivalIndexes+p+",";
					 	}
				    }   
					
				}					
			}	
		}
	}

	private String arrivalIndexes;
	public void btn_back(View v)
	{
		finish();
	}
	/**
	 * Rows come only from even indexes of stopsList, and only when it holds more than two entries.
	 * Otherwise a toast is shown and an empty list is returned. A row's bus count uses the
	 * previous shown stop, index i-2: every run whose station ID equals that stop's ID is counted.
	 * Example: with six stops and two runs at stop 2's station ID, row i=4 shows 2 arriving buses,
	 * and row i=0 is labelled as the first stop.
	 */
	public List buildStopItems()
	{
		int execPos=0;
		
		List items = new ArrayList();		    
		try {
         	   int i=0; 
         	  
         	   // posUp is an index into stopsList. Null or "-1" highlights nothing. A non-numeric
         	   // value throws, the catch below handles it, and an empty list is returned.
         	   if (posUp!=null && !"-1".equals(posUp))
		 	     {
		 	     	execPos=Integer.parseInt(posUp);
		 	     }
         	   else
         		  execPos=-1;
         	 
          	   if (stopsList!=null && stopsList.size() >2)
          	   {
	                for ( i = 0; i < stopsList.size(); i=i+2) 
	                {	//每隔一项取一个站点
	                	// Entries with status "Err" are skipped, so there can be fewer rows than
	                	// half the list.
	                	if (!"Err".equals(((QueryResult) stopsList.get(i )).getStatus()))
	                	{
	                	Map map = new HashMap();
	                	map.put("ID",i );
	                	map.put("PIC", R.drawable.line_road_stop);
	                	map.put("BUSID",((QueryResult) stopsList.get(i )).getStationId());
						map.put("topdes", ((QueryResult) stopsList.get(i )).getStopName());			
						
		                if (runsList!=null && runsList.size() >0) //有运行车辆
		        	   {
		        	   	// The first shown stop, i=0, has no earlier stop to count buses from, so
		        	   	// it always gets the first-stop text.
		        	   	if (i>=2)
		                 {	
		        	   	 int runTimes=0;
			                for (int k = 0; k < runsList.size(); k++) 
			                {
			                	// Runs whose station ID is "-1" are skipped before matching
			                	// against the previous stop's station ID.
			                	if (!"-1".equals(((BusLineDetail) runsList.get(k)).getStationId())
			                		&&(((QueryResult) stopsList.get(i-2 )).getStationId().equals(((BusLineDetail) runsList.get(k)).getStationId())))
                    			{
				                	runTimes++;
                    			}
			                  }
			                if (runTimes>0)
				               {
			                	map.put("PIC", R.drawable.line_road_stop_bus);	 
			                   map.put("bottomdes", runTimes+"辆车即将到站");
				               }
				              else
				               {		
				            	map.put("PIC", R.drawable.line_road_stop);
				                map.put("bottomdes", "没有即将到站的车");
				               }
			              }
                        else
                         {
                        	  map.put("PIC", R.drawable.line_road_stop);
			                  map.put("bottomdes", "始发站");
                         }
                	   }
                	  else//没有运行车辆数据
                	  { 
                		  map.put("PIC", R.drawable.line_road_stop);
          	              map.put("bottomdes", "没有运行车辆");
                	  }
                	   
                	   // Set after the bus-count icon, so the selected stop's icon replaces it
                	   // even when buses are arriving.
                	   if (execPos!=-1 && i==execPos)//用户点中的站点
                	   {	
                		   map.put("PIC", R.drawable.line_road_stop_on);
                	   } 
                	   
                	  items.add(map);
                	}
                }
          	 } 
          	 else
 			{
               Toast.makeText(getApplicationContext(), "没有找到相关公交车!", Toast.LENGTH_SHORT).show();
            }	
		}
		catch (Exception e)
	     {
		 	// Any exception ends the build and returns the rows made so far.
		 	Log.i("426-exception-onCreate:", "onCreate");
		 	Toast.makeText(getApplicationContext(), "载入车辆信息出错 :(", Toast.LENGTH_SHORT).show();
	    	e.printStackTrace();
    
	     }

 	   return items;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);       
        
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
        
        setContentView(R.layout.stoplist);
       
        stopListView = (ListView) findViewById(R.id.plc_list);
       
        Bundle bundleExtra = getIntent().getExtras();
        // getExtras must be non-null, because every value on the screen comes from the launching
        // intent.
        lineName = bundleExtra.getString("LINE");//线路名
        stopStationId = bundleExtra.getString("STOPStationID");//起点站id
        stopToStationId=bundleExtra.getString("STOPTOStationID");//终点站id
        posDown= bundleExtra.getString("setPosDown");//点选的下行定位
        posUp= bundleExtra.getString("setPos");//点选的上行定位
        
        titleView = (TextView) findViewById(R.id.ivTitleName);  
        if (lineName!=null)
           titleView.setText(lineName+"公交路线列表");
        else
           titleView.setText("公交路线列表");
       
        // Stops and runs arrive as Serializable ArrayLists and are copied into new lists.
        ArrayList bstList = (ArrayList) bundleExtra.getSerializable("BusStop");
        if(bstList!=null) stopsList = new ArrayList(bstList);  
        
	    ArrayList brList= (ArrayList) bundleExtra.getSerializable("BusRun");
	    if(brList!=null) runsList = new ArrayList(brList);  
	   	         
        // Without stops the screen shows a toast and closes, and no receiver is registered.
        if(stopsList!=null && stopsList.size()>0) 
	    {  
				if (  stopItems != null) {
					stopItems.clear();
				}
				stopItems = buildStopItems();
				showStopList(stopItems);
	    	  
				try
				{
					// An existing receiver is reused, so one instance is registered for the
					// BusLine action.
					if (stopReceiver == null)
					stopReceiver = new StopListReceiver(this); //动态注册广播接收器
				    IntentFilter filter = new IntentFilter();
			   	 filter.addAction(busLineAction);
			   	 Log.i("BusList162", "registerReceiver");
			    registerReceiver(stopReceiver, filter);
				} catch (Exception e) 
				{ 
				e.printStackTrace(); 
				Toast.makeText(getApplicationContext(), "168StopList接收广播失败，请检查网络连接并重新启动程序", Toast.LENGTH_SHORT).show();
				} 
	    }
        else
		    {
			Toast.makeText(getApplicationContext(), "没有路线信息。请检查网络连接并重新启动程序",Toast.LENGTH_SHORT).show();
			finish();
		    }

        stopListView.setOnScrollListener(new StopListScrollListener(this));
     
	}//end of onCreate
    /**
     * unregisterStopReceiver runs before super.onDestroy and is harmless when no receiver was
     * registered.
     */
    @Override 
    protected void onDestroy()
    {
    	//注销广播接收器
      	this.unregisterStopReceiver();
    
    	super.onDestroy();
    }

	@Override
	public void onPause()
	{
    	super.onPause();
    	// Analytics pause and resume calls follow the superclass lifecycle calls.
    	StatisticsAgent.onPause(this);
    }
	
	@Override
	public void onResume()
	{
    	super.onResume(); 	
    	StatisticsAgent.onResume(this);
    }
}
