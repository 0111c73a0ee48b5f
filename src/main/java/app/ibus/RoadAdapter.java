/*
 * Binds BusLine's station strip and turns taps into boarding and alighting choices, which are
 * written back to BusLine's fields and labels.
 */
package app.ibus;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 公交路线站点条(Gallery)的适配器。站点列表中夹有空白项(奇数位置)，只有站点可以点选。
 * 点选站点设置上车站点，已有上车站点且未选下车站点时，点选其后的站点设置下车站点；
 * 运行车辆所在站点(stopIndexes中为位置+1)显示车辆图标，用户选中的站点优先显示选中图标。
 */
public class RoadAdapter extends BaseAdapter {
	private final Context context;
	final BusLine busLine;

	public RoadAdapter(Context context, BusLine line) {
		this.context = context;
		this.busLine = line;
	}

	public int getCount() {
		// With no stations loaded the strip is empty, so getItem and getView are never asked for a
		// row.
		return busLine.stations == null ? 0 : busLine.stations.size();
	}

	public Object getItem(int position) {
		return busLine.stations.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * 点选站点：设置上车站点或下车站点
	 */
	public void selectItem(int position) {
		QueryResult station = busLine.stations.get(position);
		if ("".equals(station.getStopName())) return; //站点之间的空白项
		// Example: boarding 4 with no alighting stop; a tap on 8 sets alighting 8, a tap on 2
		// makes 2 the boarding stop; once 8 is set, a tap on 10 makes 10 the boarding stop and
		// clears alighting.
		if (busLine.stopIndex.intValue() == -1 || busLine.stopToIndex.intValue() != -1
				|| position <= busLine.stopIndex.intValue()) {
			//上车站点，重新选择时清除下车站点
			busLine.stopIndex = position;
			busLine.stopName = station.getStopName();
			busLine.stopUpView.setText(busLine.stopName);
			busLine.stopToIndex = -1;
			busLine.stopToName = null;
			busLine.stopDownView.setText("无");
		} else {
			//下车站点
			busLine.stopToIndex = position;
			busLine.stopToName = station.getStopName();
			busLine.stopDownView.setText(busLine.stopToName);
		}
		// Redraws so the moved selection icons show.
		notifyDataSetChanged();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.bus_line_road_item, parent, false);
		}
		ImageView icon = (ImageView) view.findViewById(R.id.head);
		TextView name = (TextView) view.findViewById(R.id.topdes);
		QueryResult station = busLine.stations.get(position);
		name.setText(station.getStopName());
		// A chosen stop takes precedence over a vehicle on it.
		if ("".equals(station.getStopName())) {
			icon.setImageDrawable(null); //空白项
		} else if (position == busLine.stopIndex.intValue() || position == busLine.stopToIndex.intValue()) {
			icon.setImageResource(R.drawable.line_road_stop_on);
		} else if (busLine.stopIndexes.indexOf("," + (position + 1) + ",") >= 0) {
			icon.setImageResource(R.drawable.line_road_stop_bus);
		} else {
			icon.setImageResource(R.drawable.line_road_stop);
		}
		return view;
	}
}
