/*
 * Live filter for ChangeSchListView. On every text change it rebuilds matchedLines from the search
 * field through filterLines and installs a fresh LineSearchAdapter on the list. The before and
 * after callbacks do nothing.
 */
package app.ibus;

import android.text.Editable;
import android.text.TextWatcher;

class SearchTextWatcher implements TextWatcher {
	final ChangeSchListView listView;
	 SearchTextWatcher (ChangeSchListView sListView){
		 listView = sListView;
	 }
	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		listView.matchedLines.clear();
		if(listView.searchEdit.getText() != null){
			String filter = listView.searchEdit.getText().toString();
			listView.matchedLines = listView.filterLines(filter);
			listView.adapter = new LineSearchAdapter(listView, listView.matchedLines);
			listView.lineListView.setAdapter(listView.adapter);
		}
	}
}
