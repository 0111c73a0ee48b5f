/*
 * Runs the owner's upload off the UI thread and signals its handler. It sends message 0 after
 * uploadUserInfo returns and message 1 if it throws.
 */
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
     * Any exception from uploadUserInfo becomes message 1; the phone number is not passed on.
     */
    public void run() {
        try {
            Log.i("78-" + owner.logTag, "Thread_run");
            owner.uploadUserInfo();
            Log.i("100-" + owner.logTag, "Thread_search_car(" + null + ") ok");
            // The message is sent only after the upload call returns, so the handler reads
            // uploadResult once the upload is over.
            owner.uploadHandler.sendEmptyMessage(0);
        } catch (Exception e) {
            owner.uploadHandler.sendEmptyMessage(1);
        }
    }
}
