/*
 * Single-instance holder for the lock screen feature, through the enum constant Ins. init loads
 * the class named by appClassName, creates it with its no-argument constructor, casts it to
 * ILockScreenComponent and forwards the application and config. service() returns the service
 * stored by setService, or creates an EmptyLockScreenService on first use when none is stored.
 */
package com.melnodex.componentbase.lockscreen;

import android.app.Application;
import android.support.annotation.NonNull;

import com.melnodex.componentbase.lockscreen.config.LockScreenAppConfig;
import com.melnodex.componentbase.lockscreen.service.EmptyLockScreenService;
import com.melnodex.componentbase.lockscreen.service.ILockScreenService;

public enum LockScreenComponent {
    Ins;

    private ILockScreenService service;
    private static final String appClassName = "com.soldaren.lockscreen.App";

    public void init(Application application) {
        // A missing config is forwarded as null.
        init(application, null);
    }

    @NonNull
    public ILockScreenService service() {
        // Also covers setService(null): the next call replaces the null with an
        // EmptyLockScreenService, so the result is never null.
        if (service == null) {
            service = new EmptyLockScreenService();
        }
        return service;
    }

    public void setService(ILockScreenService service) {
        this.service = service;
    }

    public void init(Application application, LockScreenAppConfig config) {
        // The lock screen module is optional; load its entry class by reflection
        try {
            Class<?> appClazz = Class.forName(appClassName);
            ILockScreenComponent component = (ILockScreenComponent) appClazz.newInstance();
            component.init(application, config);
        } catch (Exception e) {
            // Any failure is printed and ignored, such as a class that is absent, cannot be
            // instantiated or does not implement ILockScreenComponent, so init always returns
            // normally.
            e.printStackTrace();
        }
    }
}
