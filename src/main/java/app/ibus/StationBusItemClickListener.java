/*
 * Opens the bus-line screen for the tapped row of a station's bus list, passing the line name,
 * line id and searched station in a bundle. When ServerConfig.lineIdParam is "0633" it only shows
 * a toast and opens nothing.
 */
package app.ibus;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import java.util.Map;

class StationBusItemClickListener implements AdapterView.OnItemClickListener {
    private final SearchStationBusList owner;

    StationBusItemClickListener(SearchStationBusList owner) {
        this.owner = owner;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if ("0633".equals(ServerConfig.lineIdParam)) {
            Toast.makeText(owner.getApplicationContext(), "提示:测试账号无法查看最新车辆位置,请免费注册为正式用户", Toast.LENGTH_SHORT).show();
        } else {
            // Each row is a map whose "ID" value is used as an index into owner.busLines. A value
            // that is not an integer makes parseInt throw, and an index past the end of the list
            // throws from get.
            Map<String, Object> item = (Map<String, Object>) parent.getItemAtPosition(position);
            int iid = Integer.parseInt(item.get("ID").toString());
            Log.i("iid:", "" + iid);
            // The line id comes from getLineNo and the line name from getLineName, and they are
            // passed on under those keys.
            String LineNo = owner.busLines.get(iid).getLineNo();
            Log.i("LineNo:", "" + LineNo);
            String LineName = owner.busLines.get(iid).getLineName();
            Log.i("LineName:", "" + LineName);
            Intent intent = new Intent();
            intent.setClass(owner, BusLine.class);
            Bundle bundle = new Bundle();
            bundle.putString("LINE", LineName);
            bundle.putString("LINEID", LineNo);
            // STOP carries the station this list was searched for, not anything read from the
            // tapped row.
            bundle.putString("STOP", owner.stationName);
            intent.putExtras(bundle);
            owner.startActivity(intent);
        }
    }
}
