/* Stand-in for umeng social share (com.umeng.socialize.bean.SHARE_MEDIA): the share/sign-in platforms. */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	WEIXIN("微信"), WEIXIN_CIRCLE("微信朋友圈"), QQ("QQ"), QZONE("QQ空间"), SINA("新浪微博"), TENCENT("腾讯微博");

	/** Name shown in the stand-in's share panel. */
	public final String label;

	SHARE_MEDIA(String label) {
		this.label = label;
	}
}
