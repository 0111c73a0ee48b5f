/*
 * Background thread that fetches cars through list.requestCars and reports to list.handler: 0
 * after success, 1 if anything is thrown.
 */
package app.locate;

class  NearbyBusListLoader extends Thread {
	final Nearby_BusList list ;
	private String name;

	NearbyBusListLoader(Nearby_BusList list,String name) {
		super();
		this.list = list;
		this.name = name;
	}

	@Override
	public void run() {
		try{
			list.requestCars() ;
			list.handler.sendEmptyMessage(0);// 成功
		}catch( Exception e )
		{
			list.handler.sendEmptyMessage(1);// 失败
		}
	}
}
