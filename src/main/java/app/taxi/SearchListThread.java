/*
 * Background thread that runs requestCars off the UI thread and reports to activity.handler with 0
 * on success, or 1 when it throws.
 */
package app.taxi;

class SearchListThread extends Thread {
		final Taxi_SearchList activity;
		private String tag;

		SearchListThread(Taxi_SearchList activity, String keyValue){
			super();
			this.activity = activity;
			this.tag = keyValue;
		}
		@Override
		public void run() {
			try {
				activity.requestCars();
				activity.handler.sendEmptyMessage(0);
			} catch (Exception e) {
				activity.handler.sendEmptyMessage(1);
			}
		}
}
