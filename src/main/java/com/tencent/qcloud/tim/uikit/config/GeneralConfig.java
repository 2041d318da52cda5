/*
 * Holds the user's nickname; only a setter exists here.
 */
package com.tencent.qcloud.tim.uikit.config;

/**
 * 通用配置
 */
public class GeneralConfig {
    private String userNickname;

    public void setUserNickname(String userNickname) {
        this.userNickname = userNickname;
    }
}
