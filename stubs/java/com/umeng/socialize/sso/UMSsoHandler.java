/*
 * Stand-in for umeng social share (com.umeng.socialize.sso.UMSsoHandler): a platform handler.
 * addToSocialSDK registers it in the global SocializeConfig; with no real sign-in there is no
 * authorization result to take in.
 */
package com.umeng.socialize.sso;

import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;

public abstract class UMSsoHandler {
	private static final int REQUEST_CODE_BASE = 0x5500;

	protected String targetUrl;

	public abstract SHARE_MEDIA getPlatform();

	public int getRequestCode() {
		return REQUEST_CODE_BASE + getPlatform().ordinal();
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	public void addToSocialSDK() {
		SocializeConfig.getSocializeConfig().setSsoHandler(this);
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
