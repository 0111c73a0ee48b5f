/*
 * When the map popup is tapped, opens the selected offer's page in WebUrl, passing its URL and
 * title as "URL" and "TITLE".
 */
package app.locate;

import android.content.Intent;
import android.os.Bundle;

import app.ibus.WebUrl;

import com.baidu.mapapi.map.PopupClickListener;

class YouHuiPopupClickListener implements PopupClickListener {
	final  Nearby_YouHui activity;

	YouHuiPopupClickListener(Nearby_YouHui nearby_youhui)
	{
	    super();
		activity = nearby_youhui;
	}

	@Override
	public void onClickedPopup(int index)
	{
	    // A selectedIndex equal to the list size means none is chosen, so nothing opens.
	    if (activity.selectedIndex != activity.youHuiList.size())
	    {
	        Intent intent = new Intent();
	        intent.setClass(activity, WebUrl.class);
	        Bundle bundle = new Bundle();
		// The index argument is not consulted; the offer comes from activity.selectedIndex, which
		// must be below youHuiList.size().
		bundle.putString("URL", activity.youHuiList.get(activity.selectedIndex).getUrl());
		bundle.putString("TITLE", activity.youHuiList.get(activity.selectedIndex).getTitle());		
		        
	        intent.putExtras(bundle);
	        activity.startActivity(intent);
	    }
	}
}
