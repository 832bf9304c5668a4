/*
 * Central reaction to a failed request. HTTP 401 clears the stored user id, token and current
 * user, then opens LoginActivity. Any other error shows a toast with the server message, or a
 * network hint when the message is empty.
 */
package com.dalvebex.gongkao.utils;

import android.content.Context;
import android.content.Intent;

import java.net.HttpURLConnection;
import android.text.TextUtils;

import com.dalvebex.gongkao.frame.HtAppManager;
import com.dalvebex.gongkao.frame.HtApplication;
import com.dalvebex.gongkao.frame.HtLog;
import com.dalvebex.gongkao.ui.LoginActivity;

public class RequestFailHandler {

	private Context context;

	public RequestFailHandler(Context ctx) {
		context = ctx;
	}

	public void handler(int errorNo, String strMessage) {
		if (errorNo == HttpURLConnection.HTTP_UNAUTHORIZED) {
			HtApplication.getUserDefault().setValue("userId", 0L);
			HtApplication.getUserDefault().setValue("usertoken", "");
			HtAppManager.getManager().saveUser(null);
			CommonUtils.VisibleLog(context.getApplicationContext(), "你的帐号异常，请重新登录！");
			Intent intent = new Intent(context, LoginActivity.class);
			// NEW_TASK lets the login screen start from a non-activity context such as the
			// application.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} else {
			HtLog.i("error= " + errorNo + ":" + strMessage);
			String msg = TextUtils.isEmpty(strMessage) ? "请检查网络连接，稍后重试" : strMessage;
			CommonUtils.VisibleLog(context.getApplicationContext(), msg);
		}
	}
}
