/*
 * Stand-in for the Gensee video SDK's recording site (com.gensee.vod.VodSite): getVodObject() answers
 * on the main looper with the lesson's vod id (the id it was given), or -107 when the domain or the id
 * is missing. Nothing is fetched.
 */
package com.gensee.vod;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.gensee.entity.ChatMsg;
import com.gensee.entity.InitParam;
import com.gensee.entity.QAMsg;
import com.gensee.entity.VodObject;

import java.util.List;

public class VodSite {
	public interface OnVodListener {
		void onVodObject(String vodId);

		void onVodErr(int errCode);

		void onVodDetail(VodObject vodObj);

		void onQaHistory(String vodId, List<QAMsg> list, int pageIndex, boolean more);

		void onChatHistory(String vodId, List<ChatMsg> list, int pageIndex, boolean more);
	}

	private final Handler main = new Handler(Looper.getMainLooper());
	private OnVodListener vodListener;

	public VodSite(Context context) {
	}

	public void setVodListener(OnVodListener listener) {
		vodListener = listener;
	}

	public void getVodObject(InitParam param) {
		final OnVodListener listener = vodListener;
		final String vodId = param.getLiveId();
		final boolean complete = !TextUtils.isEmpty(param.getDomain()) && !TextUtils.isEmpty(vodId);
		main.post(new Runnable() {
			@Override
			public void run() {
				if (complete) {
					listener.onVodObject(vodId);
				} else {
					listener.onVodErr(-107);
				}
			}
		});
	}
}
