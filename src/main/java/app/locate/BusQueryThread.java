package app.locate;

class BusQueryThread extends Thread{
	final Nearby_Bus bus;
	private String query;
	BusQueryThread(Nearby_Bus nearby_Bus,String query){
		bus = nearby_Bus;
		this.query = query;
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
