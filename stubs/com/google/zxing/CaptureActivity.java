// Stand-in for the zxing CaptureActivity (a camera scanner, a device). What is "before the camera" is
// read from the app's SharedPreferences file "capture", key "text" (tests and tries put it there):
// when the key is present the activity finishes with RESULT_OK and the extra "result" holding that
// text (an empty text included); when it is absent, with RESULT_CANCELED.
package com.google.zxing;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences camera = getSharedPreferences("capture", MODE_PRIVATE);
        if (camera.contains("text")) {
            Intent data = new Intent();
            data.putExtra("result", camera.getString("text", ""));
            setResult(RESULT_OK, data);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
