/*
 * Rebuilds the line list on each text change. The current search text goes through filterLines,
 * and a new LineSearchAdapter over the matches replaces the list view's adapter.
 */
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
		// The old matches are cleared first. When the edit text is null, no new adapter is set.
		activity.matchedLines.clear();

		if (activity.searchEdit.getText() != null) {
			String filter = activity.searchEdit.getText().toString();
			activity.matchedLines = activity.filterLines(filter);

			activity.adapter = new LineSearchAdapter(activity, activity.matchedLines);
			activity.lineListView.setAdapter(activity.adapter);
		}
	}
}
