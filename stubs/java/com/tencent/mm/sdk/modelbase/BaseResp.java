/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk.modelbase.BaseResp): the answer handed to
 * IWXAPIEventHandler.onResp. It travels to the app's WXPayEntryActivity as intent extras
 * (toBundle), and IWXAPI.handleIntent reads it back (fromBundle).
 */
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

public class BaseResp {
	private static final String KEY_ERR_CODE = "_wxstub_resp_errcode";
	private static final String KEY_ERR_STR = "_wxstub_resp_errstr";

	/** 0 paid, -2 cancelled by the user, anything else failed. */
	public int errCode;
	public String errStr;

	public void toBundle(Bundle bundle) {
		bundle.putInt(KEY_ERR_CODE, errCode);
		bundle.putString(KEY_ERR_STR, errStr);
	}

	/** The answer carried in the bundle, or null when it carries none. */
	public static BaseResp fromBundle(Bundle bundle) {
		if (bundle == null || !bundle.containsKey(KEY_ERR_CODE)) {
			return null;
		}
		BaseResp resp = new BaseResp();
		resp.errCode = bundle.getInt(KEY_ERR_CODE);
		resp.errStr = bundle.getString(KEY_ERR_STR);
		return resp;
	}
}
