/*
 * Positive button of the WanNeng prompt: builds an icon resource from the wanneng drawable and
 * asks the fragment to create a named shortcut.
 */
package app.ibus;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class WanNengShortcutListener implements DialogInterface.OnClickListener {
	final WanNengQueryListener parentListener;

	WanNengShortcutListener(WanNengQueryListener parentListener) {

		this.parentListener = parentListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		Intent.ShortcutIconResource iconResource = Intent.ShortcutIconResource.fromContext(
				parentListener.fragment.getActivity(), R.drawable.wanneng); // 获取快捷键的图标
		// The shortcut URL carries only userName, without the id, time or signature used for the
		// in-app link.
		parentListener.fragment.createShortcut(iconResource, "万能查询",
				Uri.parse("http://query.transit.example/?u=" + parentListener.fragment.userName));

	}
}
