package com.melnodex.componentbase.template;

import android.app.Application;
import android.support.annotation.NonNull;

import com.melnodex.componentbase.template.service.EmptyVideoTemplateService;
import com.melnodex.componentbase.template.service.IVideoTemplateService;

/**
 * Single enum instance holding the video-template (AE template, "DIY小视频") service. The module is
 * optional and loaded by name.
 */
public enum VideoTemplateComponent {
    Ins;

    /**
     * 模块入口App类
     */
    private static final String appClassName = "com.soldaren.template.App";

    private IVideoTemplateService service;

    @NonNull
    public IVideoTemplateService service() {
        if (service == null) {
            service = new EmptyVideoTemplateService();
        }
        return service;
    }

    public void setService(IVideoTemplateService service) {
        this.service = service;
    }

    /**
     * A missing module class (or any failure to create it) is printed and swallowed.
     */
    public void init(Application application) {
        try {
            Class<?> appClazz = Class.forName(appClassName);
            IVideoTemplateComponent component = (IVideoTemplateComponent) appClazz.newInstance();
            component.init(application);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
