/*
 * Chat module entry point: init stores the application and the host config in static fields, then
 * registers a ChatServiceImpl with ChatComponent, and the rest of the module reads the statics.
 */
package com.soldaren.component.chat;

import android.app.Application;

import com.melnodex.componentbase.chat.ChatComponent;
import com.melnodex.componentbase.chat.IChatComponent;
import com.melnodex.componentbase.chat.config.ChatAppConfig;

/**
 * 聊天模块入口，由 ChatComponent 按类名创建：保存宿主配置并注册聊天服务
 */
public class App implements IChatComponent {
    private static ChatAppConfig config;
    private static Application context;

    @Override
    public void init(Application application, ChatAppConfig chatAppConfig) {
        context = application;
        // A null config from the host is replaced by one built from ChatAppConfig.Builder
        // defaults.
        config = chatAppConfig != null ? chatAppConfig : new ChatAppConfig.Builder().build();
        ChatComponent.Ins.setService(new ChatServiceImpl(application));
    }

    /**
     * The host's config; a default one (DefaultChatConfig) until init runs.
     */
    public static ChatAppConfig getConfig() {
        if (config == null) {
            config = new ChatAppConfig.Builder().build();
        }
        return config;
    }

    /**
     * Null until init has run.
     */
    static Application getContext() {
        return context;
    }
}
