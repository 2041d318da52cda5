package com.melnodex.componentbase.slidevideo;

import android.app.Application;
import android.support.annotation.NonNull;

import com.melnodex.componentbase.slidevideo.service.EmptySlideVideoService;
import com.melnodex.componentbase.slidevideo.service.ISlideVideoService;

/**
 * Single enum instance holding the slide-video (images to video) service. The module is optional
 * and loaded by name.
 */
public enum SlideVideoComponent {
    Ins;

    /**
     * 模块入口App类
     */
    private static final String appClassName = "com.soldaren.slidevideo.App";

    private ISlideVideoService service;

    @NonNull
    public ISlideVideoService service() {
        if (service == null) {
            service = new EmptySlideVideoService();
        }
        return service;
    }

    public void setService(ISlideVideoService service) {
        this.service = service;
    }

    /**
     * A missing module class (or any failure to create it) is printed and swallowed.
     */
    public void init(Application application) {
        try {
            Class<?> appClazz = Class.forName(appClassName);
            ISlideVideoComponent component = (ISlideVideoComponent) appClazz.newInstance();
            component.init(application);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
