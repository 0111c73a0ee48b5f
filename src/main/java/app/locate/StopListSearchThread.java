/*
 * Calls activity.requestStops off the UI thread, then posts 0 to activity.handler on success or 1
 * if it throws; tag is only stored.
 */
package app.locate;

class StopListSearchThread extends Thread {
	final Nearby_StopList activity;
	private String tag;
	StopListSearchThread(Nearby_StopList nearby_stoplist, String tag)
	{
	    super();
		activity = nearby_stoplist;
		this.tag = tag;
		
	}

	@Override
	public void run()
	{
	    try
	    {
	        activity.requestStops();
	        // Sent only after requestStops returns normally.
	        activity.handler.sendEmptyMessage(0);
	        return;
	    }
	    catch (Exception e)
	    {
	        activity.handler.sendEmptyMessage(1);
	    }
	}
}
