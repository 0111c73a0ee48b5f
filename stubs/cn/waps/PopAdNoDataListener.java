// Stand-in for the Waps ads SDK's pop-ad listener: told when there is no pop ad to show.
package cn.waps;

public interface PopAdNoDataListener {
    void onPopNoData();
}
