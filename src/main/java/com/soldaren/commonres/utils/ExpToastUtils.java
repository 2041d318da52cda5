/*
 * Shows a long centered toast in the shared BigToastUtils style with 18 sp text, larger than
 * BigToastUtils' own 16 sp.
 */
package com.soldaren.commonres.utils;

import android.widget.Toast;

/**
 * 获得经验/多多币奖励时的醒目提示
 */
public class ExpToastUtils {

    private ExpToastUtils() {
    }

    public static void showLong(String msg) {
        BigToastUtils.show(msg, 18, Toast.LENGTH_LONG);
    }
}
