/*
 * Reads screen sizes in pixels through the application context: width and height from
 * DisplayMetrics, full height from the display's real size, and status bar height from a system
 * dimen resource.
 */
package com.soldaren.common.utils;

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

import com.soldaren.common.BaseApplication;

public class ScreenUtils {

    private ScreenUtils() {
    }

    public static int getScreenWidth() {
        return BaseApplication.getContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return BaseApplication.getContext().getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 包含导航栏等系统装饰在内的屏幕高度
     */
    public static int getScreenRealHeight() {
        WindowManager wm = (WindowManager) BaseApplication.getContext().getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            // Falls back to the DisplayMetrics height when the window service isn't available.
            return getScreenHeight();
        }
        Point size = new Point();
        // getRealSize includes areas such as the navigation bar, which the DisplayMetrics height
        // can leave out.
        wm.getDefaultDisplay().getRealSize(size);
        return size.y;
    }

    public static int getStatusBarHeight() {
        Context context = BaseApplication.getContext();
        // Looks up the platform's status_bar_height dimen by name. An id of 0 means it wasn't
        // found, and then 24 dp is used instead: 72 px at density 3.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0) {
            return context.getResources().getDimensionPixelSize(resId);
        }
        return (int) DensityUtils.dp2px(24);
    }
}
