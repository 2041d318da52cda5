/*
 * Base activity that records itself in mActivity and styles the status bar in onCreate, right
 * after super.onCreate. Subclasses get the theme-coloured bar by overriding isThemeStatusBar to
 * return true. setTranslucentStatusBar is never called by the base and is left for subclasses to
 * call.
 */
package com.soldaren.common.ui.base;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

import com.soldaren.common.R;
import com.soldaren.common.utils.StatusBarUtils;

/**
 * Activity 基类：保存 mActivity，创建时设置状态栏
 */
public class BaseActivity extends AppCompatActivity {
    protected Activity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        initStatusBar();
    }

    /**
     * 默认：主题色状态栏配浅色图标，否则白色状态栏配深色图标（不支持深色图标的系统保持默认）
     */
    protected void initStatusBar() {
        // Window.setStatusBarColor exists from API 21, so older systems keep their default bar.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        if (isThemeStatusBar()) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.common_theme));
            StatusBarUtils.setStatusBarDarkMode(this);
        } else if (StatusBarUtils.setStatusBarLightMode(this)) {
            getWindow().setStatusBarColor(Color.WHITE);
        }
    }

    /**
     * 透明状态栏，内容绘制到状态栏下面
     */
    protected void setTranslucentStatusBar() {
        StatusBarUtils.setTranslucent(this);
    }

    /**
     * 是否使用主题色的状态栏
     */
    protected boolean isThemeStatusBar() {
        return false;
    }
}
