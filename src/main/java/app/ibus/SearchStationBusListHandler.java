package app.ibus;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class SearchStationBusListHandler extends Handler {
  final SearchStationBusList list;

  SearchStationBusListHandler(SearchStationBusList list) {
    this.list = list;
  }

  public void handleMessage(Message msg) {
    try {
      if (this.list.progressDialog != null)
        this.list.progressDialog.dismiss();
      if (msg.what == 0) {
        // An empty result or an "Err" result on the first line means no match; the second size check is
        // redundant once size is non-zero.
        if (this.list.busLines.size() != 0 && (this.list.busLines.size() <= 0 || !"Err".equals(this.list.busLines.get(0).getResult()))) {
          // The station search is stored as history type 3.
          this.list.addHistory(3, this.list.stationName);
          this.list.showSearchResult();
        }
        else {
          Toast.makeText(this.list, "没有查询到相关线路，请重新搜索", Toast.LENGTH_SHORT).show();
          this.list.finish();
        }
      }
    } catch (Exception ex) {
      ex.printStackTrace();
      Toast.makeText(this.list.getApplicationContext(), "76车辆站点查询模块启动失败，请检查网络连接并重新启动程序", Toast.LENGTH_SHORT).show();
    }
  }
}
