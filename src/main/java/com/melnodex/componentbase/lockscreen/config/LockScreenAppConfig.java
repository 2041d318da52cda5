/*
 * Configuration produced by Builder. It keeps a reference to the builder instead of copying its
 * field, so calling setLockScreenConfig after build() changes what config() returns.
 */
package com.melnodex.componentbase.lockscreen.config;

public class LockScreenAppConfig {

    private Builder builder;

    public ILockScreenConfig config() {
        // Fills a missing config with a DefaultLockScreenConfig and writes it back into the shared
        // builder, so later calls return the same instance.
        if (builder.lockScreenConfig == null) {
            builder.lockScreenConfig = new DefaultLockScreenConfig();
        }
        return builder.lockScreenConfig;
    }

    private LockScreenAppConfig(Builder builder) {
        this.builder = builder;
    }

    public static class Builder {

        private ILockScreenConfig lockScreenConfig;

        public LockScreenAppConfig build() {
            return new LockScreenAppConfig(this);
        }

        public Builder setLockScreenConfig(ILockScreenConfig lockScreenConfig) {
            this.lockScreenConfig = lockScreenConfig;
            return this;
        }
    }
}
