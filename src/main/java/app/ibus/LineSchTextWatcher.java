package app.ibus;

import android.text.Editable;
import android.text.TextWatcher;

// 文本输入框的文字变化监听
class LineSchTextWatcher implements TextWatcher {
	final LineSchListView activity;

	LineSchTextWatcher(LineSchListView activity) {
		this.activity = activity;
	}

	public void afterTextChanged(Editable s) {
	}

	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
		activity.filteredLines.clear();

		if (activity.searchInput.getText() != null) {
			String filter = activity.searchInput.getText().toString();
			activity.filteredLines = activity.filterLines(filter);

			activity.lineAdapter = new LineAdapter(activity, activity.filteredLines);
			activity.listView.setAdapter(activity.lineAdapter);
		}
	}
}
