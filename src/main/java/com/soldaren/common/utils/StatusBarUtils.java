/*
 * Switches the status bar between light and dark appearance, and makes it transparent with the
 * content drawn beneath it, all through the activity window's decor view. Both mode setters go
 * through one private method that flips a single bit of the current system UI flags. Because every
 * step ORs into or masks the existing flags, the mode setters and setTranslucent can be called in
 * either order without undoing each other.
 */
package com.soldaren.common.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏样式。LightMode为浅色背景深色文字，DarkMode为深色背景浅色文字
 */
public class StatusBarUtils {

    private StatusBarUtils() {
    }

    /**
     * @return 是否设置成功（API 23以下不支持）
     */
    public static boolean setStatusBarLightMode(Activity activity) {
        return setLightStatusBar(activity, true);
    }

    public static boolean setStatusBarDarkMode(Activity activity) {
        return setLightStatusBar(activity, false);
    }

    /**
     * Returns false without touching the window when the activity is null or the device is below
     * API 23, where the light status bar flag does not exist.
     */
    private static boolean setLightStatusBar(Activity activity, boolean light) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        View decor = activity.getWindow().getDecorView();
        // Starts from the current flags so only the light status bar bit changes and the layout
        // flags added by setTranslucent survive.
        int flags = decor.getSystemUiVisibility();
        if (light) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
        return true;
    }

    /**
     * 透明状态栏，内容延伸到状态栏下面
     */
    public static void setTranslucent(Activity activity) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        // With the translucent flag set the status bar color below would be ignored, and drawing
        // system bar backgrounds is what lets that color take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decor = window.getDecorView();
        // Layout fullscreen together with layout stable lets the content extend under the status
        // bar while keeping its insets steady.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }
}
