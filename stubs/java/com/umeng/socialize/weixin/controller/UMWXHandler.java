/* Stand-in for umeng social share (com.umeng.socialize.weixin.controller.UMWXHandler): the WeChat friend or Moments handler. */
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {
	private boolean toCircle;

	/**
	 * Both keys are ignored here, whereas the umeng handler uses them for WeChat.
	 */
	public UMWXHandler(Context context, String appId, String appSecret) {
	}

	public void setToCircle(boolean toCircle) {
		this.toCircle = toCircle;
	}

	public void setWXSceneFavorite(boolean enable) {
	}

	public void setRefreshTokenAvailable(boolean available) {
	}

	@Override
	public SHARE_MEDIA getPlatform() {
		return toCircle ? SHARE_MEDIA.WEIXIN_CIRCLE : SHARE_MEDIA.WEIXIN;
	}
}
