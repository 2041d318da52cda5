package com.melnodex.componentbase.slidevideo;

import android.app.Application;

/**
 * Implemented by the slide-video module's entry class, which SlideVideoComponent creates by name,
 * so it needs a public no-argument constructor.
 */
public interface ISlideVideoComponent {
    void init(Application application);
}
