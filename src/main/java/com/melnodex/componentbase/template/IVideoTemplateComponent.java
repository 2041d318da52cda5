package com.melnodex.componentbase.template;

import android.app.Application;

/**
 * Implemented by the video-template module's entry class, which VideoTemplateComponent creates by
 * name, so it needs a public no-argument constructor.
 */
public interface IVideoTemplateComponent {
    void init(Application application);
}
