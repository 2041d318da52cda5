/*
 * An eagerly created singleton that owns one GeneralConfig, so every caller of getGeneralConfig
 * shares the same instance.
 */
package com.tencent.qcloud.tim.uikit.config;

/**
 * TUIKit 的全局配置
 */
public class TUIKitConfigs {
    private static final TUIKitConfigs sConfigs = new TUIKitConfigs();
    private final GeneralConfig generalConfig = new GeneralConfig();

    public static TUIKitConfigs getConfigs() {
        return sConfigs;
    }

    public GeneralConfig getGeneralConfig() {
        return generalConfig;
    }
}
