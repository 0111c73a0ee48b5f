/*
 * Handles the result messages of a user-info upload on the UI thread, dismissing any progress
 * dialog first. Message 0 shows a toast chosen by owner.uploadResult and closes the edit screen.
 * Any other message shows a failure toast and leaves the screen open for another try.
 */
package app.ibus;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

class UserInfoHandler extends Handler {
    final User_Info_Edit owner;

    UserInfoHandler(User_Info_Edit activity) {
        owner = activity;
    }

    public void handleMessage(Message msg) {
        if (owner.progressDialog != null) {
            owner.progressDialog.dismiss();
        }
        if (msg.what == 0) {
            Log.i("45-" + owner.logTag, "Handler_drawData_Start");
            if (owner.progressDialog != null) {
                owner.progressDialog.dismiss();
            }
            // uploadResult equal to "1" means the server accepted the data; otherwise only the
            // local settings were changed.
            if ("1".equals(owner.uploadResult)) {
                Toast.makeText(owner.getApplicationContext(), "个人信息已保存到服务器,本地配置信息已更新", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(owner.getApplicationContext(), "本地配置信息已更新,但是个人信息未保存到服务器，请稍后再试", Toast.LENGTH_SHORT).show();
            }
            owner.finish();
        } else {
            // Reached for message 1, which UserInfoSaveThread sends when uploadUserInfo throws,
            // and for any other what value.
            Toast.makeText(owner.getApplicationContext(), "修改信息失败！请稍后再试.", Toast.LENGTH_SHORT).show();
        }
        Log.i("65-" + owner.logTag, "Handler_drawData_End");
    }
}
