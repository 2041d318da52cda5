/*
 * Lock screen operations: starting its service (including a splash-time start) and closing it;
 * opening settings, lock screen and camera flash activities; showing floating text; and checking
 * whether an activity is the lock screen one.
 */
package com.melnodex.componentbase.lockscreen.service;

import android.app.Activity;
import android.content.Context;

public interface ILockScreenService {
    void startLockScreenService(Activity context, String openFrom);

    void closeLockScreenService(Context context);

    void startLockSettingsActivity(Context context);

    void splashStartLockScreenService(Context context);

    void startLockScreenActivity(Context context);

    void showFloatingTextWnd(Context context, String str);

    boolean isLockScreenActivity(Activity activity);

    void startCameraFlashActivity(Context context);
}
