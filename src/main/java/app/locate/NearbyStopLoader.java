/*
 * Background thread that runs stop.loadStops and posts 3 on success or 4 on any exception to
 * stop.uiHandler.
 */
package app.locate;

class NearbyStopLoader extends Thread {
	final Nearby_Stop stop;
	private String  name;

	NearbyStopLoader(Nearby_Stop stop, String name) {
		super();
		this.stop = stop;
		this.name = name;
	}

	@Override
	public void run() {
		try {
			stop.loadStops();
			stop.uiHandler.sendEmptyMessage(3);// 成功
		} catch (Exception e) {
			stop.uiHandler.sendEmptyMessage(4);// 失败
		}

	}
};
