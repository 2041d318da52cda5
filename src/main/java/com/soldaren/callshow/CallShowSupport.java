package com.soldaren.callshow;

import android.os.Build;

/**
 * 设备是否支持来电秀
 */
public final class CallShowSupport {
    private CallShowSupport() {
    }

    /**
     * The call show is a window drawn over the in-call screen. From Android 6.0 on the app can ask
     * for and check that overlay right itself (UiManager checks Settings.canDrawOverlays); below it
     * the right is up to each vendor's ROM, so the feature is offered from 6.0 on.
     */
    public static boolean isSupport() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
