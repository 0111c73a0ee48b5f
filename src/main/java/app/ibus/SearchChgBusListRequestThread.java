/*
 * Calls list.loadRoutes on a worker thread, then posts 0 to list.handler when it returns or 1 if
 * it throws.
 */
package app.ibus;

class SearchChgBusListRequestThread extends Thread {
  private String keyword;
  final SearchChgBusList list;

  SearchChgBusListRequestThread(SearchChgBusList list, String key) {
    this.list = list;
    this.keyword = key;
  }

  public void run() {
    try {
      this.list.loadRoutes();
      this.list.handler.sendEmptyMessage(0);
    } catch (Exception e) {
      this.list.handler.sendEmptyMessage(1);
    }
  }
}
