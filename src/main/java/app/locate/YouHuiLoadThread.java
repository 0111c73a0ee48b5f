/*
 * Runs loadNearby on its own thread and reports to uiHandler with 0 on success or 1 if it throws.
 */
package app.locate;

class YouHuiLoadThread extends Thread{
	final Nearby_YouHuiList youhui;
	private String query;
	YouHuiLoadThread(Nearby_YouHuiList nearby_YouHuiList,String query){
		youhui = nearby_YouHuiList;
		this.query = query;
	}
	
	@Override
	public void run() {
		try{
			youhui.loadNearby();
			youhui.uiHandler.sendEmptyMessage(0);
		}catch(Exception e){
			youhui.uiHandler.sendEmptyMessage(1);
		}
	}

}
