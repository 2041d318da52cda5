/*
 * No-op ILockScreenService that LockScreenComponent.service() returns when no service is set.
 * Every method does nothing, and isLockScreenActivity answers false.
 */
package com.melnodex.componentbase.lockscreen.service;

import android.app.Activity;
import android.content.Context;

public class EmptyLockScreenService implements ILockScreenService {
    @Override
    public void startLockScreenService(Activity context, String from) {

    }

    @Override
    public void closeLockScreenService(Context context) {

    }

    @Override
    public void startLockSettingsActivity(Context context) {

    }

    @Override
    public void splashStartLockScreenService(Context context) {

    }

    @Override
    public void startLockScreenActivity(Context context) {

    }

    @Override
    public void showFloatingTextWnd(Context context, String content) {

    }

    @Override
    public boolean isLockScreenActivity(Activity activity) {
        // Returns false even for a null activity, because the argument is never read.
        return false;
    }

    @Override
    public void startCameraFlashActivity(Context context) {

    }
}
