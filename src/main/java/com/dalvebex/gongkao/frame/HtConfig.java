package com.dalvebex.gongkao.frame;

/**
 * App ids of the third-party share and pay services.
 */
public class HtConfig {

	public static final String weixin_appId = "wx_gongkao_app";
	public static final String weixin_appKey = "wx_gongkao_key";
	public static final String qq_appId = "qq_gongkao_app";
	public static final String qq_appKey = "qq_gongkao_key";
}
