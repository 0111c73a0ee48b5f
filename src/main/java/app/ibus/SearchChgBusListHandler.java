/*
 * Handles the route search result on the UI thread. After dismissing the progress dialog, message
 * 0 either saves "from->to" to history and refreshes the view, or, when faCount is 0 or resultCode
 * is "Err", toasts and closes the activity. Message 1 only dismisses the dialog, and exceptions
 * are toasted.
 */
package app.ibus;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class SearchChgBusListHandler extends Handler {
  final SearchChgBusList list;

  SearchChgBusListHandler(SearchChgBusList list) {
    this.list = list;
  }

  public void handleMessage(Message msg) {
    try {
      if (this.list.progressDialog != null) {
        this.list.progressDialog.dismiss();
      }
      if (msg.what == 0) {
        if (SearchChgBusList.faCount != 0 && !"Err".equals(SearchChgBusList.resultCode)) {
          this.list.saveHistory(1, new StringBuilder(String.valueOf(this.list.fromStop)).append("->").append(this.list.toStop).toString());
          this.list.updateStatus();
        } else {
          Toast.makeText(this.list, "查询的站点之间没有公交车（包括直达、一次换乘、二次换乘），请更换站点重新搜索", Toast.LENGTH_SHORT).show();
          this.list.finish();
        }
      }
    } catch (Exception ex) {
      ex.printStackTrace();
      Toast.makeText(this.list.getApplicationContext(), "91车辆换乘查询模块启动失败，请检查网络连接并重新启动程序", Toast.LENGTH_SHORT).show();
    }
  }
}
