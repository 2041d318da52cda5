/*
 * Holder for the host's IChatConfig, created only through Builder. config() lazily installs a
 * DefaultChatConfig when none was set.
 */
package com.melnodex.componentbase.chat.config;

public class ChatAppConfig {
	private Builder builder;

	public IChatConfig config() {
		// The default is stored in the shared builder. Every ChatAppConfig built from that builder
		// therefore sees the same instance, and also sees any later setChatConfig call.
		if (builder.chatConfig == null) {
			builder.chatConfig = new DefaultChatConfig();
		}
		return builder.chatConfig;
	}

	private ChatAppConfig(Builder builder) {
		this.builder = builder;
	}

	public static class Builder {
		private IChatConfig chatConfig;

		public ChatAppConfig build() {
			return new ChatAppConfig(this);
		}

		public Builder setChatConfig(IChatConfig chatConfig) {
			this.chatConfig = chatConfig;
			return this;
		}
	}
}
