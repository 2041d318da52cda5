package com.melnodex.componentbase.ringtone;

import android.app.Application;

import com.melnodex.componentbase.ringtone.config.RingtoneAppConfig;

/**
 * Implemented by the ringtone module's entry class, which RingtoneComponent creates by name, so it
 * needs a public no-argument constructor.
 */
public interface IRingtoneComponent {
    void init(Application application, RingtoneAppConfig config);
}
