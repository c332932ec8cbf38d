/*
 * Holds an immutable pair of update server base URL and channel name, stored as given, so either
 * may be null.
 */
package com.cyroza.engine.config;

/**
 * 更新源。
 */
public final class UpdateEndpoint {
	
	private final String url;
	private final String channel;

	public UpdateEndpoint(String url, String channel) {
		this.url = url;
		this.channel = channel;
	}
	
	public String getUrl() {
		return url;
	}
	
	public String getChannel() {
		return channel;
	}
}
