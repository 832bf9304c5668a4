/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi.WXAPIFactory) as a billing service that
 * always answers unpaid: sendReq(PayReq) opens the app's own <package>.wxapi.WXPayEntryActivity, as
 * WeChat does after a payment, with a response saying the user cancelled (errCode -2). There is no
 * way to make it answer paid; handleIntent passes on whatever response an intent carries.
 */
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new StandInApi(context);
	}

	private static class StandInApi implements IWXAPI {
		private static final String WECHAT_PACKAGE = "com.tencent.mm";
		/** API level reported for an installed WeChat: the first one that supports pay. */
		private static final int PAY_SUPPORTED_API = 0x22000001;
		private static final int ERR_USER_CANCEL = -2;

		private final Context context;

		StandInApi(Context context) {
			this.context = context;
		}

		@Override
		public boolean registerApp(String appId) {
			return appId != null && appId.length() > 0;
		}

		@Override
		public int getWXAppSupportAPI() {
			try {
				context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
				return PAY_SUPPORTED_API;
			} catch (PackageManager.NameNotFoundException e) {
				return 0;
			}
		}

		@Override
		public boolean sendReq(BaseReq req) {
			if (!(req instanceof PayReq)) {
				return false;
			}
			BaseResp resp = new BaseResp();
			resp.errCode = ERR_USER_CANCEL;
			resp.errStr = "用户取消";
			Bundle extras = new Bundle();
			resp.toBundle(extras);
			String pkg = context.getPackageName();
			Intent intent = new Intent().setClassName(pkg, pkg + ".wxapi.WXPayEntryActivity").putExtras(extras);
			if (!(context instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(intent);
			return true;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			BaseResp resp = intent == null ? null : BaseResp.fromBundle(intent.getExtras());
			if (resp == null || handler == null) {
				return false;
			}
			handler.onResp(resp);
			return true;
		}
	}
}
