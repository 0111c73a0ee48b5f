/*
 * Main screen hosting a sliding left menu with a content area. initSlidingMenu puts Fragment_main
 * in the content frame and LeftSlidingMenuFragment behind it. switchContent later swaps the
 * content fragment and closes the menu. The title's left button opens the menu. The back key uses
 * a two-press exit: the first press shows a hint and schedules a MainActivityResetTask after 2
 * seconds, and a second press while backPressed is set ends the process.
 */
package app.ibus;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import cn.waps.AppConnect;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

import java.util.Timer;
import java.util.TimerTask;

import net.youmi.android.offers.OffersManager;

import com.analytics.agent.StatisticsAgent;

public class MainActivity extends SlidingFragmentActivity implements View.OnClickListener {
    private Fragment contentFragment;
    // 滑动菜单对象
    protected static SlidingMenu slidingMenu;
    private ImageButton leftButton;
    /**
     * Static, so the exit-confirmation state is shared by every instance and outlives one
     * activity. onKeyDown only ever sets it to true.
     */
    static Boolean backPressed = false;
    /**
     * When true, exitTask has already run. A TimerTask cannot be scheduled twice, so onKeyDown
     * builds a new one.
     */
    static Boolean exitTimerFired = false;

    private void initTitleButton() {
        leftButton = ((ImageButton) findViewById(R.id.ivTitleBtnLeft));
        leftButton.setOnClickListener(this);
    }

    /**
     * The behind view must be set before the menu fragment is committed into main_left_fragment,
     * which lives in main_left_layout.
     */
    private void initSlidingMenu() {
        contentFragment = new Fragment_main();

        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, contentFragment).commit();

        // 设置菜单视图

        setBehindContentView(R.layout.main_left_layout);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        /**
         * 这里就是设置左边的布局用哪个fragment
         */

        LeftSlidingMenuFragment leftSlidingMenuFragment = new LeftSlidingMenuFragment();

        // 关联左边的Fragment
        transaction.replace(R.id.main_left_fragment, leftSlidingMenuFragment);

        transaction.commit();

        // The menu is kept in the static field so the click handler can open it.
        slidingMenu = getSlidingMenu();

        /** SlidingMenu.LEFT:只有左边的滑动菜单 */
        // 设置滑动的模式
        slidingMenu.setMode(SlidingMenu.LEFT);
        slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        slidingMenu.setFadeDegree(0.35f);
        // 设置滑动的手势
        slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        // 设置滑动的阴影效果
        slidingMenu.setShadowDrawable(R.drawable.shadow);
        // 渐入渐出
        slidingMenu.setFadeEnabled(true);
        // 有缩进
        slidingMenu.setBehindScrollScale(0.333f);
    }

    /**
     * Replaces the content fragment and slides the menu closed, so the chosen page shows at once.
     */
    public void switchContent(Fragment fragment) {
        this.contentFragment = fragment;
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
        getSlidingMenu().showContent();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ivTitleBtnLeft:
            // The argument true animates the menu opening.
            slidingMenu.showMenu(true);
            break;
        default:
            break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initSlidingMenu();

        // initSlidingMenu runs before this call.
        setContentView(R.layout.activity_main);

        initTitleButton();

    }

    /**
     * One Timer thread is shared by every back-press countdown.
     */
    Timer exitTimer = new Timer();

    TimerTask exitTask = new MainActivityResetTask(this);

    @Override
    protected void onDestroy() {
        // Tells the offers SDK the app is exiting and closes the AppConnect instance before normal
        // teardown.
        OffersManager.getInstance(getApplicationContext()).onAppExit();
        AppConnect.getInstance(this).close();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (!backPressed) {
                backPressed = true;
                Toast.makeText(MainActivity.this, "再按一次返回键退出程序", Toast.LENGTH_SHORT).show();
                // Without a fresh task, the second schedule() of a finished TimerTask would throw
                // IllegalStateException.
                if (exitTimerFired) {
                    exitTask = new MainActivityResetTask(this);
                }
                // The hint lasts 2000 ms; a second back press in that time reaches the exit
                // branch.
                exitTimer.schedule(exitTask, 2000);
            }else {
                // Exits the process, not just this activity.
                finish();
                System.exit(0);  
            }
        }
        // Returns false for every key and never calls super.onKeyDown.
        return false;
    }

    @Override
    public  void onPause() {
        super.onPause();
        StatisticsAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        StatisticsAgent.onResume(this);
    }
}
