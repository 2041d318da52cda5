/*
 * Color helpers: computeColor blends two ARGB ints channel by channel, and parseColor turns hex
 * text into a color int with Color.parseColor, falling back to a default.
 */
package com.soldaren.common.utils;

import android.graphics.Color;

public class ColorUtils {

    private ColorUtils() {
    }

    /**
     * 在两个颜色之间按fraction（0~1）做ARGB线性插值
     */
    public static int computeColor(int startColor, int endColor, float fraction) {
        // Clamped so that a fraction outside 0 to 1, such as 1.5, returns the end color instead of
        // overshooting it.
        fraction = Math.max(0f, Math.min(1f, fraction));
        // Each channel is start + (end - start) * fraction, truncated; alpha going from 0 to 255
        // at 0.5 gives 127.
        int a = (int) (Color.alpha(startColor) + (Color.alpha(endColor) - Color.alpha(startColor)) * fraction);
        int r = (int) (Color.red(startColor) + (Color.red(endColor) - Color.red(startColor)) * fraction);
        int g = (int) (Color.green(startColor) + (Color.green(endColor) - Color.green(startColor)) * fraction);
        int b = (int) (Color.blue(startColor) + (Color.blue(endColor) - Color.blue(startColor)) * fraction);
        return Color.argb(a, r, g, b);
    }

    /**
     * 解析"#RRGGBB"/"#AARRGGBB"，缺少'#'时自动补上，无法解析返回默认值
     */
    public static int parseColor(String color, int defaultColor) {
        if (StringUtils.isEmpty(color)) {
            return defaultColor;
        }
        String c = color.trim();
        if (!c.startsWith("#")) {
            c = "#" + c;
        }
        try {
            return Color.parseColor(c);
        } catch (IllegalArgumentException e) {
            return defaultColor;
        }
    }
}
