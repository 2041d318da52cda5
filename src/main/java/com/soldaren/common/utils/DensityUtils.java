/*
 * Converts between dp or sp and pixels with the application's current DisplayMetrics; adding 0.5
 * and then truncating rounds to a whole pixel before the value is widened back to float.
 */
package com.soldaren.common.utils;

import android.util.DisplayMetrics;

import com.soldaren.common.BaseApplication;

public class DensityUtils {

    private DensityUtils() {
    }

    private static DisplayMetrics metrics() {
        return BaseApplication.getContext().getResources().getDisplayMetrics();
    }

    public static float dp2px(float dp) {
        // For example, 10 dp at density 2.75 gives 27.5 + 0.5, which truncates to 28.
        return (int) (dp * metrics().density + 0.5f);
    }

    public static float sp2px(float sp) {
        return (int) (sp * metrics().scaledDensity + 0.5f);
    }

    public static float px2sp(float px) {
        return (int) (px / metrics().scaledDensity + 0.5f);
    }
}
