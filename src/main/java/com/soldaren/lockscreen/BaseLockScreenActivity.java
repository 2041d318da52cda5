/*
 * Template for full-screen lock-screen pages. onCreate sets the window up, then the layout, then
 * initView and initListener, and only then registers a single receiver. That receiver passes time,
 * battery, power, screen and connectivity broadcasts to onActionReceived. onDestroy unregisters
 * it. Subclasses supply the layout id and the four hooks, and never touch the receiver.
 */
package com.soldaren.lockscreen;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 锁屏页基类：全屏显示在系统锁屏之上，并把时间、电量、屏幕和网络广播转给 onActionReceived
 */
public abstract class BaseLockScreenActivity extends Activity {

    private final BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The whole intent is passed on with the action, so a subclass can read extras such as
            // the battery level.
            onActionReceived(intent.getAction(), intent);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Broadcasts are registered last, so onActionReceived never runs before initView and
        // initListener have set up the views.
        setupWindow();
        setContentView(getLayoutId());
        initView();
        initListener();

        // TIME_TICK is delivered only to receivers registered at runtime, which is one reason this
        // is done in code.
        IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        // BATTERY_CHANGED is sticky, so registering delivers the current battery state at once.
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction(Intent.ACTION_POWER_CONNECTED);
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(actionReceiver, filter);
    }

    /**
     * Shown over the keyguard; a keyguard without a password is dismissed behind it, so finishing
     * this page unlocks the phone. The content is drawn under the transparent status bar.
     */
    @SuppressWarnings("deprecation")
    private void setupWindow() {
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            // setShowWhenLocked exists from API 27. Older versions rely on the window flag added
            // above.
            setShowWhenLocked(true);
        }
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        // The transparent status bar needs the system-bar drawing flag and setStatusBarColor, both
        // from Lollipop.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // An unregister failure is logged, so it cannot break the activity's destroy.
        try {
            unregisterReceiver(actionReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initListener();

    protected abstract void onActionReceived(String action, Intent intent);
}
