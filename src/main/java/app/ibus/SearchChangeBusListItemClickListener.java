/*
 * Opens BusLine for a tapped direct-bus row, unless ServerConfig.lineIdParam equals "0633", in
 * which case only a notice is toasted. The row's "ID" value, not its list position, indexes
 * list.buses to fetch the line number and name. These travel in the extras along with the search's
 * from and to stops.
 */
package app.ibus;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import java.util.Map;

class SearchChangeBusListItemClickListener implements
    AdapterView.OnItemClickListener {
  final SearchChangeBusList list;

  SearchChangeBusListItemClickListener(SearchChangeBusList list) {
    this.list = list;
  }

  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    if ("0633".equals(ServerConfig.lineIdParam)) {
      Toast.makeText(this.list.getApplicationContext(),
    		  "提示:测试账号无法查看最新车辆位置,请免费注册为正式用户", Toast.LENGTH_SHORT).show();
    } else {
      Map<?, ?> map = (Map<?, ?>) parent.getItemAtPosition(position);
      // ID must hold an integer or parseInt throws, and iid must lie within buses or get fails;
      // for example, a row with ID "2" reads the third entry of buses.
      int iid = Integer.parseInt(map.get("ID").toString());
      Log.i("iid:", "" + iid);

      // The line number is sent as the line id and the line name as the line name;
      // BusLine reads them under those keys.
      String lineNo = ((BusScheduleInfo) this.list.buses.get(iid)).getLineNo();
      Log.i("LineNo:", "" + lineNo);
      String lineName = ((BusScheduleInfo) this.list.buses.get(iid)).getLineName();
      Log.i("LineName:", "" + lineName);

      Intent intent = new Intent();
      intent.setClass(this.list, BusLine.class);
      Bundle bundle = new Bundle();
      bundle.putString("LINE", lineName);
      bundle.putString("LINEID", lineNo);
      bundle.putString("STOP", this.list.stopFrom);
      bundle.putString("STOPTO", this.list.stopTo);
      intent.putExtras(bundle);
      this.list.startActivity(intent);
    }
  }
}
