package com.melnodex.componentbase.ringtone.config;

/**
 * A ring picked from the module's lists, as handed to OnSelectClickListener.
 */
public interface IRingData {
    int getRid();

    String getName();

    /**
     * Empty when the ring has no downloadable mp3.
     */
    String getMp3URL();
}
