/*
 * Wraps the ringtone list configuration that the host passes to the ringtone module.
 */
package com.melnodex.componentbase.ringtone.config;

/**
 * Built only through Builder. config() never returns null.
 */
public class RingtoneAppConfig {
    private Builder builder;

    /**
     * Keeps the Builder itself, not a copy, so setRingtoneConfig calls made after build still
     * change this config.
     */
    private RingtoneAppConfig(Builder builder) {
        this.builder = builder;
    }

    /**
     * The default is stored into the shared Builder, so later calls return that same
     * DefaultRingtoneConfig instance.
     */
    public IDDListFragmentConfig config() {
        if (builder.ringtoneConfig == null) {
            builder.ringtoneConfig = new DefaultRingtoneConfig();
        }
        return builder.ringtoneConfig;
    }

    public static class Builder {
        private IDDListFragmentConfig ringtoneConfig;

        public RingtoneAppConfig build() {
            return new RingtoneAppConfig(this);
        }

        public Builder setRingtoneConfig(IDDListFragmentConfig ringtoneConfig) {
            this.ringtoneConfig = ringtoneConfig;
            return this;
        }
    }
}
