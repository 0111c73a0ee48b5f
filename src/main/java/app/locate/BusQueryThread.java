package app.locate;

class BusQueryThread extends Thread{
	final Nearby_Bus bus;
	private String query;
	BusQueryThread(Nearby_Bus nearby_Bus,String args){
		bus = nearby_Bus;
		query = args;
	}
	@Override
	public void run() {
		// Results are reported to overlayHandler as 3 on success and 4 on any exception.
		try{
			bus.fetchNearbyBuses();
			bus.overlayHandler.sendEmptyMessage(3);
		}catch(Exception e){
			bus.overlayHandler.sendEmptyMessage(4);
		}
	}

}
