/*
 * Background thread that loads nearby cars off the UI thread, then posts 3 to refreshHandler on
 * success, or 4 if loadNearbyCars throws.
 */
package app.taxi;

class LocationSearchThread extends Thread {
	final Taxi_Main activity;
	LocationSearchThread(Taxi_Main activity,String keyName){
	  super();
	  this.activity = activity;
	  this.keyName = keyName;
	}
	private String keyName; 
	@Override
	public void run() {
		try {
			activity.loadNearbyCars();
			activity.refreshHandler.sendEmptyMessage(3);
		} catch(Exception e) {					
			activity.refreshHandler.sendEmptyMessage(4);	
		}
	}
}
