/*
 * Entry type for the lock screen module; LockScreenComponent creates it by reflection and passes
 * it the application and config.
 */
package com.melnodex.componentbase.lockscreen;

import android.app.Application;

import com.melnodex.componentbase.lockscreen.config.LockScreenAppConfig;

public interface ILockScreenComponent {
    void init(Application application, LockScreenAppConfig config);
}
