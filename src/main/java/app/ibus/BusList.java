/*
 * Shows the live buses of one line as a list, built from stop and bus records passed in the
 * launching intent's extras. onCreate copies those two lists, turns each bus record without an
 * "Err" status into a three-text row via buildBusItems, binds the rows with showBuses, and
 * registers a BusListReceiver for "BusLine" broadcasts; onDestroy unregisters it through
 * stopNetService. Each row's last line counts stops either to the chosen stop at index pos or to
 * the last stop, using stopsBetween for the count and describeEta for a rough distance and time.
 * refreshList rebuilds and rebinds the rows from whatever busRuns and busStops hold when it is
 * called.
 */
package app.ibus;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.analytics.agent.StatisticsAgent;

public class BusList extends Activity {
    ListView listView;
    /**
     * List position that refreshList scrolls back to; this class never assigns it, so it stays 0
     * unless set from outside.
     */
    public int selectedIndex;
    private List busItems;
    SimpleAdapter adapter;
    public TextView titleView;
    /**
     * pos is an index into busStops taken from the "setPos" extra; null or "-1" means no stop was
     * chosen, and rows then count to the last stop.
     */
    private String lineName,stopId,stopToId,posDown = "-1",pos = "-1";
    BusListReceiver receiver;
    private String stopSequence;  //以逗号分隔的车辆所在站序号
    /**
     * Broadcast action the receiver is registered for in onCreate.
     */
    private String actionName = "BusLine";
    /**
     * Stop records; stopsBetween and buildBusItems match station IDs only against entries at even
     * positions.
     */
    private ArrayList busStops =null;
    public  ArrayList busRuns =null;

    
    /**
     *计算两个站台中间的站台数
     */
    private int stopsBetween(String stopNo,String busStopNo ){
    	// Returns the target's station number minus the bus's number minus one. A bus at number 3
    	// heading to number 7 gives 3 stops in between, the stop just before the target gives 0,
    	// and a bus at or past the target gives a negative count. An ID that matches no even entry
    	// leaves its number at 0, and if an ID matches several entries the last match wins.
    	int intStopNo=0;
    	int intBusStopNo=0;
    	for (int m=0;m<this.busStops.size();m=m+2 ){
    		// Entries whose station ID is "-1" are skipped, so they never match.
    		if(!"-1".equals(((QueryResult)this.busStops.get(m)).getStationId()) && (((QueryResult)this.busStops.get(m)).getStationId()).equals(stopNo)){
    			intStopNo=Integer.parseInt(((QueryResult)this.busStops.get(m)).getStationNo());
    		}
    		if(!"-1".equals(((QueryResult)this.busStops.get(m)).getStationId()) && (((QueryResult)this.busStops.get(m)).getStationId()).equals(busStopNo)){
    			intBusStopNo=Integer.parseInt(((QueryResult)this.busStops.get(m)).getStationNo());   
    		}
    		
    	}
    	
		return intBusStopNo-intStopNo-1;
    	
    }
    
    /**
     *按坐标差粗略估算车辆到站台的距离和到达时间
     */
    private String describeEta(String latStop,String lngStop,String latBus,String lngBus,String cSpeed){
    	String strDestination ="";
    	try {
            float oStopLat = Float.parseFloat(latStop);
            float oStopLng = Float.parseFloat(lngStop);
            float oBusLat = Float.parseFloat(latBus);
            float oBusLng = Float.parseFloat(lngBus);
            float speedBus = Float.parseFloat(cSpeed);
            // Speed converted from km/h to m/s; it only reaches the log below, because the time
            // estimate uses a fixed rate.
            float sp = (float) (speedBus * 1000.0 / 3600.0);

            // Adds the longitude and latitude differences scaled to meters, giving a grid distance
            // rather than a straight line: differences of 0.01 and 0.005 give 1110 + 452.3 =
            // 1562.3 m.
            float s = (float) ((float) Math.abs(oStopLng-oBusLng)*111000 + (float) Math.abs(oStopLat-oBusLat)*90460);

            // Minutes at a fixed 5.83 m/s, truncated: 1562.3 / 5.83 / 60 is about 4.47, so 4.
            // Anything under a minute is raised to 1 just below.
            int needTime =  (int) (s / 5.83 / 60);
            if (needTime == 0) {
                needTime = 1;
            }
            Log.i("sp:"+sp, "dis:"+s+" needtime:"+needTime );
            if (s >= 1000) {
                // The cast binds before the division, so this shows whole kilometers: 1562.3 m
                // shows as 1.
                strDestination = "(约" + (int) s / 1000 + "公里)";
            } else {
                strDestination = "(约" + (int) s + "米)";
            }
            // Time comes first, so the example yields ",约4分钟可达(约1公里)", and callers append it
            // straight after their stop count.
            strDestination = ",约" + needTime + "分钟可达"+strDestination;
        } catch (Exception e) {            
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "498计算到达时间失败，请向我们反馈并重新启动程序", Toast.LENGTH_SHORT)
                    .show();
            return "";
        }
    	
    	return strDestination;   
     
    }

    private void stopNetService() {
        try {
            Log.i("", "stopping Netservice");

            // Clearing receiver after unregistering makes a second call do nothing instead of
            // unregistering twice. An activity that never registered, because it had no buses,
            // skips the call as well.
            if (receiver != null)
                this.unregisterReceiver(receiver);
            receiver = null;

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "515-Bus_Line_Map车辆实时查询后台服务模块销毁失败，请检查网络连接并重新启动程序", Toast.LENGTH_SHORT)
                    .show();
        }
        return;

    }

    public void refreshList() {
        // The old list is emptied before being replaced. buildBusItems never returns null, so
        // showBuses always gets a list.
        if (busItems != null) {
            busItems.clear();
        }
        busItems = buildBusItems();
        showBuses(busItems);
        // Scrolls back to selectedIndex once the list has been rebound to a new adapter.
        listView.setSelection(selectedIndex);
    }

    public void showBuses(List busItems) {
        try {
            // Maps each row's headdes, topdes and bottomdes entries, in that order, onto the three
            // text views of the row layout; a new adapter is built on every call.
            adapter = new SimpleAdapter(this, busItems, R.layout.buslistitem, new String[]{
                    "headdes",
                    "topdes",
                    "bottomdes"

            }, new int[]{
                    R.id.headdes,
                    R.id.topdes,
                    R.id.bottomdes
            });
            listView.setAdapter(adapter);
        } catch (Exception e) {
            Log.i("562-exception-onCreate:", "onCreate");
            Toast.makeText(getApplicationContext(), "展现车辆数据出错 :(", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
        // Checked outside the try, so an empty result still warns even when binding succeeded.
        if (busItems.size() == 0) {
            Toast.makeText(getApplicationContext(), "没有找到车辆信息,请返回", Toast.LENGTH_SHORT).show();
        }
    }

    public void buildStopOrder() {
        // Builds a comma-wrapped list of 1-based positions of stops that hold a bus: buses at
        // busStops index 2 and 6 give ",3,7,". Every position is scanned, not only even ones, and
        // a stop with two buses is written twice.
        stopSequence = ",";
        // A single bus record with status "Err" yields no positions, leaving just ",".
        if ((busRuns.size() == 1) && "Err".equals(((BusLineDetail) busRuns.get(0)).getStatus())) {
            stopSequence = ",";
        }
        else {
            for (int m = 0; m < busStops.size(); m++) {
                for (int j = 0; j < busRuns.size(); j++) {
                    if (!"".equals(((BusLineDetail) busRuns.get(j)).getStationId()) && ((QueryResult) busStops.get(m)).getStationId().equals(((BusLineDetail) busRuns.get(j)).getStationId())) {
                        int stopIndex = m+1;
                        if (stopIndex > this.busStops.size()) {
                            stopIndex = this.busStops.size();
                        }
                        if (stopIndex < 0) {
                            stopIndex = 0;
                        }
                        stopSequence = stopSequence + stopIndex + ",";
                    }
                }
            }
        }

    }

    public void btn_back(View v) {
        finish();
    }


    public List buildBusItems() {

        // Rows are HashMaps keyed for showBuses. Only bus records without "Err" status become
        // rows, and ID keeps the bus's index in busRuns even when earlier records were skipped.
        ArrayList items = new ArrayList<HashMap<String, Object>>();
        String stop = "";
        // One try covers the whole loop: a failure such as an unparsable station number stops row
        // building, and the rows made so far are still returned.
        try{
        if ((busRuns != null) && (this.busRuns.size() > 0)) {
            for (int i = 0; i < busRuns.size(); i++) {
                if (!"Err".equals(((BusLineDetail) busRuns.get(i)).getStatus())) {
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put("ID", Integer.valueOf(i));
                    map.put("BUSID", ((BusLineDetail) busRuns.get(i)).getBusId());
                    map.put("headdes", "鲁L" + ((BusLineDetail) busRuns.get(i)).getPlateNumber());
                    int j =0;
                    int stationNo =-1;
                    // Reset for each bus; if the bus's station ID matches no even stop entry, the
                    // position text stays empty.
                    stop = "";
                    for (j=0; j<this.busStops.size(); j=j+2) {
                        if (!"-1".equals(((BusLineDetail) busRuns.get(i)).getStationId())
                                && ((QueryResult) this.busStops.get(j)).getStationId().equals(((BusLineDetail) busRuns.get(i)).getStationId())) {
                            
                            	 // The name shown is the entry two slots after the matched stop,
                            	 // which is the next even entry; a bus at the last stop shows
                            	 // that stop.
                            	 int next = j + 2 < this.busStops.size() ? j + 2 : j;
                            	 stop = ((QueryResult) this.busStops.get(next)).getStopName();
                                stationNo =Integer.parseInt(((QueryResult)this.busStops.get(next)).getStationNo());
                            
                            // Forces the loop to end after the first match.
                            j = this.busStops.size();
                        }
                    }

                    // Keeps the text after the first space of the last update time; with no space,
                    // indexOf gives -1 and the whole string is kept.
                    map.put("topdes", "当前位置:" + stop + " (" + (((BusLineDetail) busRuns.get(i)).getLastTime()).substring(((BusLineDetail) busRuns.get(i)).getLastTime().indexOf(" ") + 1, ((BusLineDetail) busRuns.get(i)).getLastTime().length())
                                                                    + "更新)");
                    // With a chosen stop, the count goes to that stop. A positive count shows
                    // stops and an ETA to it. 0 means the bus is one stop short, and the row reads
                    // as arriving. A negative count means the bus is at or past the stop, so the
                    // row falls back to the last stop.
                    if (pos != null && !"-1".equals(pos) ) {
                        Log.i("390"," setPos:"+pos);
                         	// pos is used as a raw index into busStops, so it must fall within the
                         	// list's size.
                         	int posNo = Integer.parseInt(pos);
                            int stopsToArrival=stopsBetween(((BusLineDetail) busRuns.get(i)).getStationId(),((QueryResult) this.busStops.get(posNo)).getStationId() );

                         if (stopsToArrival <= 0) {
                             if (stopsToArrival < 0) {
                                 String rTime=describeEta(
                                         ((QueryResult) this.busStops.get(this.busStops.size()-1)).getLatitude(),
                                         ((QueryResult) this.busStops.get(this.busStops.size()-1)).getLongitude(),
                                         ((BusLineDetail) busRuns.get(i)).getLatitude(),
                                         ((BusLineDetail) busRuns.get(i)).getLongitude(),
                                         ((BusLineDetail) busRuns.get(i)).speed);
                                 map.put("bottomdes","距"+ ((QueryResult) this.busStops.get(this.busStops.size()-1)).getStopName() +"还有" + stopsBetween(
                                         ((BusLineDetail) busRuns.get(i)).getStationId(),((QueryResult) this.busStops.get(this.busStops.size() - 1)).getStationId())+ "站"+rTime);
                             }
                             else{
                                 map.put("bottomdes", "即将到达" + ((QueryResult) this.busStops.get(Integer.parseInt(pos) )).getStopName());
                             }
                        }
                        else {
                             String rTime=describeEta( ((QueryResult) this.busStops.get(Integer.parseInt(pos) )).getLatitude(),((QueryResult) this.busStops.get(Integer.parseInt(pos) )).getLongitude(),
                                     ((BusLineDetail) busRuns.get(i)).getLatitude(),
                                     ((BusLineDetail) busRuns.get(i)).getLongitude(),
                                     ((BusLineDetail) busRuns.get(i)).speed);
                             map.put("bottomdes","距"+ ((QueryResult) this.busStops.get(Integer.parseInt(pos) )).getStopName() +"还有" + stopsToArrival+"站"+rTime);
                                                          }
                     }
                     else {
                         String rTime="";
                         rTime=describeEta(
                                 ((QueryResult) this.busStops.get(this.busStops.size()-1)).getLatitude(),
                                 ((QueryResult) this.busStops.get(this.busStops.size()-1)).getLongitude(),
                                 ((BusLineDetail) busRuns.get(i)).getLatitude(),
                                 ((BusLineDetail) busRuns.get(i)).getLongitude(),
                                 ((BusLineDetail) busRuns.get(i)).speed);
                         map.put("bottomdes","距"+ ((QueryResult) this.busStops.get(this.busStops.size()-1)).getStopName() +"还有" +stopsBetween(
                                 ((BusLineDetail) busRuns.get(i)).getStationId(),((QueryResult) this.busStops.get(this.busStops.size()-1)).getStationId())+ "站"+rTime);
                         
                     }
                    
                    items.add(map);
                }
            }
        } else {
            Toast.makeText(getApplicationContext(), "没有找到相关公交车!", Toast.LENGTH_SHORT).show();
        }
        } catch (Exception e) {
            Log.i("426-exception-onCreate:", "onCreate");
            Toast.makeText(getApplicationContext(), "载入车辆信息出错 :(", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
        return items;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView; Android rejects window features requested after the
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.buslist);
        listView = (ListView) findViewById(R.id.plc_list);
        Intent i = getIntent();
        Bundle bundle = i.getExtras();
        lineName = bundle.getString("LINE");
        stopId = bundle.getString("STOPStationID");
        stopToId = bundle.getString("STOPTOStationID");
        posDown = bundle.getString("setPosDown");
        pos = bundle.getString("setPos");
        titleView = (TextView) findViewById(R.id.ivTitleName);
        if (lineName != null) {
            titleView.setText(lineName + "公交车列表");
        } else {
            titleView.setText("公交车列表");
        }
        // Both lists are copied into new ArrayLists, so this activity holds its own list objects
        // while the records inside them are shared.
        ArrayList extra = (ArrayList<QueryResult>) bundle.getSerializable("BusStop");
        if (extra != null) {
            busStops = new ArrayList(extra);
        }
        extra = (ArrayList<BusLineDetail>) bundle.getSerializable("BusRun");
        if (extra != null) {
            busRuns = new ArrayList(extra);
        }


        // The receiver is registered only when there is at least one bus; otherwise the activity
        // warns and finishes.
        if ((busRuns != null) && (busRuns.size() > 0)) {
            if (busItems != null) {
                busItems.clear();
            }

            busItems = buildBusItems();
            showBuses(busItems);
            try {
                if (receiver == null) {
                    receiver = new BusListReceiver(this);
                }
                IntentFilter filter = new IntentFilter();
                filter.addAction(actionName);

                Log.i("BusList162", "registerReceiver");
                this.registerReceiver(receiver, filter);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "168BusList接收广播失败，请检查网络连接并重新启动程序", Toast.LENGTH_SHORT)
                        .show();
            }
        } else {
            Toast.makeText(getApplicationContext(), "没有运行车辆。可能是不在车辆运行时间或网络连接有问题", Toast.LENGTH_SHORT).show();
            // finish() does not return from onCreate, so the scroll listener below is still
            // attached.
            finish();
        }

        listView.setOnScrollListener(new BusScrollListener(this));
    }

    @Override
    protected void onDestroy() {

        // Unregisters before the superclass tears down the activity.
        stopNetService();

        super.onDestroy();
    }


    @Override
    public void onPause() {
        super.onPause();
        // Pause and resume are both reported to StatisticsAgent, so its calls stay paired across
        // the lifecycle.
        StatisticsAgent.onPause(this);
    }
    @Override
    public void onResume(){
        super.onResume();
        StatisticsAgent.onResume(this);
    }
}
