/*
 * Shows the bus_line_map layout as a menu that closes on any touch its views leave unhandled. Each
 * of the five button handlers shows a short toast naming its feature and then finishes, so no
 * choice opens anything else.
 */
package app.ibus;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

public class BusMapDialog extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bus_line_map);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Any touch that reaches the activity closes it, and returning true marks the touch as
        // handled.
        finish();
        return true;
    }

    public void btn_1(View v) {
        Toast.makeText(getApplicationContext(), "模拟乘车-开发中。您可以选中某辆公交车体验虚拟乘车的乐趣！",
                Toast.LENGTH_SHORT).show();
        finish();
    }

    public void btn_2(View v) {
        Toast.makeText(getApplicationContext(), "模拟驾驶-开发中。您可以体验开公交车的乐趣！",
                Toast.LENGTH_SHORT).show();
        finish();
    }

    public void btn_3(View v) {
	Toast.makeText(getApplicationContext(),"卫星图",
	                Toast.LENGTH_SHORT).show();
        finish();

    }

    public void btn_4(View v) {
        Toast.makeText(getApplicationContext(),"鸟瞰图",
                Toast.LENGTH_SHORT).show();
        finish();

    }

    public void btn_5(View v) {
        Toast.makeText(getApplicationContext(), "地图拍照", Toast.LENGTH_SHORT)
                .show();
        finish();

    }
}
