/*
 * Reacts to a tap on a route search result; when ServerConfig.lineIdParam equals "0633", only a
 * notice is toasted. When the static hcSum is 1, the row's own LineNo and LineName open BusLine
 * directly, with GOBACK taken from the name. When hcSum is 2 or 3, the row's FA number is turned
 * by countByFa into the index of that plan's first leg in list.routes. A dialog then lists hcSum
 * legs, and SearchChgBusListChoiceListener opens the picked one using that same index as its base.
 */
package app.ibus;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import java.util.Map;

class SearchChgBusListItemClickListener implements AdapterView.OnItemClickListener {
  final SearchChgBusList list;

  SearchChgBusListItemClickListener(SearchChgBusList list) {
    this.list = list;
  }

  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    if ("0633".equals(ServerConfig.lineIdParam)) {
      Toast.makeText(this.list.getApplicationContext(),
                     "提示:测试账号无法查看最新车辆位置,请免费注册为正式用户", Toast.LENGTH_SHORT).show();
    }
    else {
      Map<?, ?> map = (Map<?, ?>) parent.getItemAtPosition(position);
      // iid is only parsed and logged here; nothing in this method indexes by it, but a
      // non-numeric ID still makes parseInt throw.
      int iid = Integer.parseInt(map.get("ID").toString());
      Log.i("iid:", new StringBuilder().append(iid).toString());
      if (SearchChgBusList.hcSum == 1) {
        String lineNo = map.get("LineNo").toString();
        Log.i("LineNo:", new StringBuilder().append(lineNo).toString());
        String lineName = map.get("LineName").toString();
        Log.i("LineName:", new StringBuilder().append(lineName).toString());
        // GOBACK becomes "1" when "(上行)" follows the name's first character, otherwise "2"; both
        // direction tags are then stripped from the name sent as LINE.
        String goBack = "2";
        if (lineName.indexOf("(上行)") > 0) {
          goBack = "1";
        }
        lineName = lineName.replace("(上行)", "");
        lineName = lineName.replace("(下行)", "");
        Intent intent = new Intent();
        intent.setClass(this.list, BusLine.class);

        Bundle bundle = new Bundle();
        bundle.putString("LINE", lineName);
        bundle.putString("LINEID", lineNo);
        bundle.putString("GOBACK", goBack);
        bundle.putString("STOP", this.list.fromStop);
        bundle.putString("STOPTO", this.list.toStop);
        intent.putExtras(bundle);
        this.list.startActivity(intent);
      } else if (SearchChgBusList.hcSum > 1) {
        Map<?, ?> row = (Map<?, ?>) parent.getItemAtPosition(position);
        // FA must parse as an integer or the tap throws before any dialog is built.
        int fa = Integer.parseInt(row.get("FA").toString());
        String lineName = row.get("LineName").toString();
        // faPos is used as the routes index of the plan's first leg; the options read faPos
        // through faPos + hcSum - 1, so that plan's legs must sit next to each other in routes.
        int faPos = this.list.countByFa(fa);
        // If hcSum is above 3, legs stays null and no dialog is shown.
        CharSequence[] legs = null;
        Log.i("588FA=" + fa, "FApos:" + faPos);
        if (SearchChgBusList.hcSum == 2) {
          // Each option shows a leg's line name followed by its alighting stop, as in "X(到Y)".
          legs = new CharSequence[]
              { new StringBuilder().append(((StopRecord) this.list.routes.get(faPos)).getLineName()).append("(到").append(((StopRecord) this.list.routes.get(faPos)).getToStop()).append(")").toString(),
              new StringBuilder().append(((StopRecord) this.list.routes.get(faPos + 1)).getLineName()).append("(到").append(((StopRecord) this.list.routes.get(faPos + 1)).getToStop()).append(")").toString() };
        }
        else if (SearchChgBusList.hcSum == 3) {
          legs = new CharSequence[]
              { new StringBuilder().append(((StopRecord) this.list.routes.get(faPos)).getLineName()).append("(到").append(((StopRecord) this.list.routes.get(faPos)).getToStop()).append(")").toString(),
              new StringBuilder().append(((StopRecord) this.list.routes.get(faPos + 1)).getLineName()).append("(到").append(((StopRecord) this.list.routes.get(faPos + 1)).getToStop()).append(")").toString(),
              new StringBuilder().append(((StopRecord) this.list.routes.get(faPos + 2)).getLineName()).append("(到").append(((StopRecord) this.list.routes.get(faPos + 2)).getToStop()).append(")").toString() };
        }

        // The choice listener gets faPos so that adding the dialog's which index reaches the leg
        // shown in that option; e.g. option 1 maps to routes[faPos + 1].
        if (legs != null)
          new AlertDialog.Builder(this.list).setTitle("请选择路线").setItems(legs,
                                                                      new SearchChgBusListChoiceListener(
                                                                      this, faPos)).setNegativeButton("取消",
                                                                                                    new SearchChgBusListCancelListener(
                                                                      this)).show();
      }
    }
  }
}
