/*
 * The class loaded by ChatComponent must implement this contract to receive the Application and
 * the optional ChatAppConfig.
 */
package com.melnodex.componentbase.chat;

import android.app.Application;

import com.melnodex.componentbase.chat.config.ChatAppConfig;

public interface IChatComponent {
	void init(Application application, ChatAppConfig chatAppConfig);
}
