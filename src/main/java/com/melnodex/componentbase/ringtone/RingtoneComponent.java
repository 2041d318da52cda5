package com.melnodex.componentbase.ringtone;

import android.app.Application;
import android.support.annotation.NonNull;

import com.melnodex.componentbase.ringtone.config.RingtoneAppConfig;
import com.melnodex.componentbase.ringtone.sevice.EmptyRingtoneService;
import com.melnodex.componentbase.ringtone.sevice.IRingtoneService;

/**
 * Single enum instance holding the ringtone service. The module is optional and loaded by name.
 */
public enum RingtoneComponent {
    Ins;

    /**
     * 模块入口App类
     */
    private static final String appClassName = "com.soldaren.App";

    private IRingtoneService service;

    @NonNull
    public IRingtoneService service() {
        // Without the module no one sets a service, so callers get the no-op one.
        if (service == null) {
            service = new EmptyRingtoneService();
        }
        return service;
    }

    public void setService(IRingtoneService service) {
        this.service = service;
    }

    public void init(Application application) {
        init(application, null);
    }

    /**
     * A missing module class (or any failure to create it) is printed and swallowed.
     */
    public void init(Application application, RingtoneAppConfig config) {
        try {
            Class<?> appClazz = Class.forName(appClassName);
            IRingtoneComponent component = (IRingtoneComponent) appClazz.newInstance();
            component.init(application, config);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
