/*
 * Host hooks: start a splash activity, react to lock screen close, show guide help.
 */
package com.melnodex.componentbase.lockscreen.config;

import android.content.Context;

public interface ILockScreenConfig {
    void startSplashActivity(Context context);

    void onLockScreenClose();

    void showGuideHelp(Context context);
}
