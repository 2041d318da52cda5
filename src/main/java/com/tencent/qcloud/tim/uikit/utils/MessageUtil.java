/*
 * Pushes an unread badge count to a launcher badge provider, but only on devices that pass the
 * vendor check; every other device returns at once.
 */
package com.tencent.qcloud.tim.uikit.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.soldaren.common.log.DDLog;
import com.soldaren.common.utils.DeviceUtils;

public class MessageUtil {

    private static final String TAG = "MessageUtil";

    public static void updateHWBadge(Context context, int badge) {
        if (!DeviceUtils.isHuawei()) {
            return;
        }

        DDLog.i(TAG, "huawei badge = " + badge);
        try {
            Bundle extra = new Bundle();
            extra.putString("package", context.getPackageName());
            // The badge is tied to a fixed activity class name, not one derived from the given
            // context.
            extra.putString("class", "com.soldaren.wallpaper.ui.SplashActivity");
            extra.putInt("badgenumber", badge);
            context.getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"),
                    "change_badge", null, extra);
        } catch (Exception e) {
            DDLog.w(TAG, "huawei badge exception: " + e.getLocalizedMessage());
        }
    }
}
