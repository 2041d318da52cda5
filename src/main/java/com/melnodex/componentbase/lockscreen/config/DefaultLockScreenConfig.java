/*
 * ILockScreenConfig whose three methods do nothing; LockScreenAppConfig.config() falls back to it.
 */
package com.melnodex.componentbase.lockscreen.config;

import android.content.Context;

public class DefaultLockScreenConfig implements ILockScreenConfig {
    @Override
    public void startSplashActivity(Context context) {

    }

    @Override
    public void onLockScreenClose() {

    }

    @Override
    public void showGuideHelp(Context context) {

    }
}
