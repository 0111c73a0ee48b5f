/*
 * Runs on the BusLine activity's handler after station data loads. It dismisses any progress
 * dialog, then either reports failure and finishes the activity, or records history, shows the
 * stops, clears both alarm flags and starts the network service.
 */
package app.ibus;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

class BusLineLoadHandler extends Handler {
	final BusLine busLine;
	BusLineLoadHandler(BusLine line){
		busLine=line;
	}
	@Override 
	public void handleMessage(Message msg) {try{
		//*********结束提示框动画*************
		if(busLine.progressDialog != null){
			busLine.progressDialog.dismiss();
		}
		//*********结束提示框动画*************
		if (msg.what == 0) {	
			Log.i("70 handleMessage:","LINEID:" + busLine.lineId);
		}
		// An empty station list, or a first entry whose status is "Err", counts as no result.
		if(busLine.stations.size()==0||(busLine.stations.size()>0 && "Err".equals(busLine.stations.get(0).getStatus()))){
			Toast.makeText(busLine,"没有查询到相关线路，请确认网络连接正常并返回重试",Toast.LENGTH_SHORT).show();
			busLine.finish();
		}
		else{//有正常返回的数据
			busLine.saveHistory(2,busLine.lineName);
			busLine.showStopList();
			busLine.alarmUp=false;
			busLine.alarmDown=false;
			busLine.startNetService();
		}
		busLine.setupAdViews();
		
	} catch(Exception ex)
	{
		ex.printStackTrace();
		Toast.makeText(busLine.getApplicationContext(),"95车辆实时查询模块启动失败，请检查网络连接并重新启动程序",Toast.LENGTH_SHORT).show();
	}
	}
	
}
