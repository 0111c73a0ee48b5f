/*
 * Runs activity.loadNearby off the UI thread and posts 3 to activity.listHandler when it returns,
 * or 4 when it throws; tag is only stored.
 */
package app.locate;

class YouHuiSearchThread extends Thread {
	final Nearby_YouHui activity;
	private String tag;
	
	YouHuiSearchThread(Nearby_YouHui nearby_youhui, String tag)
	{
	    super();
		activity = nearby_youhui;		
		this.tag = tag;		
	}

	@Override
	public void run()
	{
        try
        {
	    activity.loadNearby();
	    activity.listHandler.sendEmptyMessage(3);
        }
        catch (Exception e){
       activity.listHandler.sendEmptyMessage(4);
        	
        }
	 
	}
	
}
