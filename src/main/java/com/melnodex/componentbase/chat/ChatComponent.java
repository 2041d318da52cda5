/*
 * Singleton entry point of the chat module. init loads the class named by appClassName through
 * reflection and passes it the Application and the config. service and setService hold the chat
 * service that other code calls.
 */
package com.melnodex.componentbase.chat;

import android.app.Application;
import android.support.annotation.NonNull;

import com.melnodex.componentbase.chat.config.ChatAppConfig;
import com.melnodex.componentbase.chat.service.EmptyChatService;
import com.melnodex.componentbase.chat.service.IChatService;

public enum ChatComponent {
	/**
	 * 单例
	 */
	Ins;

	/**
	 * 模块入口App类
	 */
	private final static String appClassName = "com.soldaren.component.chat.App";

	public void init(Application application) {
		init(application, null);
	}

	private IChatService chatService;

	@NonNull
	public IChatService service() {
		// Falls back lazily so callers never get null. After setService(null), the next call
		// installs a fresh EmptyChatService.
		if (chatService == null) {
			chatService = new EmptyChatService();
		}
		return chatService;
	}

	public void setService(IChatService chatService) {
		this.chatService = chatService;
	}


	public void init(Application application, ChatAppConfig config) {
		try {
			Class appClazz = Class.forName(appClassName);
			// The loaded class needs a public no-argument constructor. A missing class, a failed
			// cast or a throwing init is only printed and swallowed, so init then does nothing.
			IChatComponent componentApp = (IChatComponent) appClazz.newInstance();
			componentApp.init(application, config);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
