/*
 * An activity that finishes as soon as it is created. Starting it in a new task brings the app's
 * task forward without leaving a page on screen.
 */
package com.soldaren.wallpaper.video.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 透明页面：启动后立即结束，用于把应用所在的任务切回前台（如从插件或系统设置页返回）
 */
public class StackSwitchActivity extends Activity {

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, StackSwitchActivity.class);
        // NEW_TASK places the activity in the app's task and brings that task to the front.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Finishing right away means nothing stays on the back stack or on screen.
        finish();
    }
}
