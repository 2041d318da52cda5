/*
 * Returns a fixed 250dp in pixels at the system display density; at density 3.0 that is 750 px,
 * with any fraction dropped.
 */
package com.tencent.qcloud.tim.uikit.utils;

import android.content.res.Resources;

public class SoftKeyBoardUtil {
    /**
     * 替换软键盘的输入面板的高度：软键盘的常见高度 250dp
     */
    public static int getSoftKeyBoardHeight() {
        return (int) (250 * Resources.getSystem().getDisplayMetrics().density);
    }
}
