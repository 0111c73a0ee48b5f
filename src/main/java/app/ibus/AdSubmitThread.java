/*
 * Runs BusLine.submitAdStatus on its own thread, away from the thread that starts it.
 */
package app.ibus;

// 广告展示状态提交线程
class AdSubmitThread extends Thread {
	final BusLine busLine;
	private String threadName;

	AdSubmitThread(BusLine line, String name) {
		this.busLine = line;
		this.threadName = name;
	}

	@Override
	public void run() {
		busLine.submitAdStatus();
	}
}
