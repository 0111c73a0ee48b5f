/*
 * Shows the text of each history or favourite summary as one row of a list, reusing recycled rows
 * where it can.
 */
package app.ibus;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 历史记录/常用列表适配器：每行一个TextView tvData，显示条目的文字（getText()，
 * 即 his_string / fav_string）。行的单击、长按监听器从 tvData 读回这段文字。
 */
public class BusItemAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<BusLineSummary> items;

	public BusItemAdapter(Context context, List<BusLineSummary> items) {
		this.inflater = LayoutInflater.from(context);
		// The list is kept by reference, so changes the caller makes appear after
		// notifyDataSetChanged.
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it changes when rows above are added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A row is inflated only when none is offered for reuse; a recycled row just gets new
			// text.
			convertView = inflater.inflate(R.layout.tvdata_item, parent, false);
		}
		TextView tvData = (TextView) convertView.findViewById(R.id.tvData);
		tvData.setText(items.get(position).getText());
		return convertView;
	}
}
