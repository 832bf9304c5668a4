/*
 * Stand-in for umeng social share (com.umeng.socialize.bean.SocializeConfig): the platform handlers
 * a share service knows, by request code. getSocializeConfig() is the global one that
 * UMSsoHandler.addToSocialSDK registers into.
 */
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SocializeConfig {
	private static final SocializeConfig GLOBAL = new SocializeConfig();

	private final Map<Integer, UMSsoHandler> handlers = new LinkedHashMap<Integer, UMSsoHandler>();
	private String sinaCallbackUrl;

	public static SocializeConfig getSocializeConfig() {
		return GLOBAL;
	}

	public synchronized void setSsoHandler(UMSsoHandler handler) {
		handlers.put(handler.getRequestCode(), handler);
	}

	public synchronized UMSsoHandler getSsoHandler(int requestCode) {
		return handlers.get(requestCode);
	}

	public void setSinaCallbackUrl(String url) {
		sinaCallbackUrl = url;
	}

	/** Platforms with a handler, in the order they were first set. */
	public synchronized List<SHARE_MEDIA> getPlatforms() {
		List<SHARE_MEDIA> platforms = new ArrayList<SHARE_MEDIA>();
		for (UMSsoHandler handler : handlers.values()) {
			platforms.add(handler.getPlatform());
		}
		return platforms;
	}
}
