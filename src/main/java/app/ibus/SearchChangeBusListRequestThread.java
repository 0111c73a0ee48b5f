/*
 * Runs list.queryBuses on a worker thread and posts 0 to list.handler when it returns, or 1 if it
 * throws.
 */
package app.ibus;

class SearchChangeBusListRequestThread extends Thread {
  private String keyword;
  final SearchChangeBusList list;

  SearchChangeBusListRequestThread(SearchChangeBusList list, String key) {
    this.list = list;
    this.keyword = key;
  }

  public void run() {
    try {
      this.list.queryBuses();
      this.list.handler.sendEmptyMessage(0);
    } catch (Exception e) {
      this.list.handler.sendEmptyMessage(1);
    }
  }
}
