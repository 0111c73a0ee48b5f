package app.ibus;

import android.util.Log;

class UserInfoSaveThread extends Thread {
    private String phoneNo;
    private final User_Info_Edit owner;

    UserInfoSaveThread(User_Info_Edit owner, String phoneNo) {
        this.owner = owner;
        this.phoneNo = phoneNo;
    }

    /**
     * Any exception from searchCar becomes message 1; the phone number is not passed on.
     */
    public void run() {
        try {
            Log.i("78-" + owner.tag, "Thread_run");
            owner.searchCar();
            Log.i("100-" + owner.tag, "Thread_search_car(" + null + ") ok");
            owner.handler.sendEmptyMessage(0);
        } catch (Exception e) {
            owner.handler.sendEmptyMessage(1);
        }
    }
}
