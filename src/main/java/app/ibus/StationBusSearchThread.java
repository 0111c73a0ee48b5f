/*
 * Loads the owner's bus lines off the UI thread and reports through the owner's handler. It sends
 * message 0 when loadBusLines returns and message 1 when it throws any exception.
 */
package app.ibus;

class StationBusSearchThread extends Thread {
    private String keyword;
    private final SearchStationBusList owner;

    StationBusSearchThread(SearchStationBusList owner, String query) {
        this.owner = owner;
        this.keyword = query;
    }

    public void run() {
        try {
            owner.loadBusLines();
            owner.handler.sendEmptyMessage(0);
        } catch (Exception e) {
            owner.handler.sendEmptyMessage(1);
        }
    }
}
