/*
 * Holds only the callback type fired after the online config updates.
 */
package com.soldaren.common.config;

/**
 * 服务器在线配置
 */
public interface IServerConfig {

    /**
     * 在线配置更新后回调
     */
    interface IConfigListener {
        void OnConfigListener();
    }
}
