/*
 * Stand-in for umeng social share (com.umeng.socialize.controller.UMSocialService): a plain share and
 * sign-in service that posts nothing anywhere. It keeps the share content set per platform;
 * postShare reports onStart then onComplete on the main thread, with 200 when content was set for
 * the platform and -1 when there was nothing to share. openShare shows a plain panel of the
 * configured platforms and shares to the one picked. No third-party account can be signed in:
 * doOauthVerify reports a cancel and getPlatformInfo no info; deleteOauth succeeds.
 */
package com.umeng.socialize.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class UMSocialService {
	private static final int STATUS_OK = 200;
	private static final int STATUS_FAILED = -1;

	private final SocializeEntity entity;
	private final Map<SHARE_MEDIA, BaseShareContent> contents = new EnumMap<SHARE_MEDIA, BaseShareContent>(SHARE_MEDIA.class);
	private SocializeConfig config = new SocializeConfig();

	UMSocialService(String descriptor) {
		entity = new SocializeEntity(descriptor);
	}

	public SocializeConfig getConfig() {
		return config;
	}

	public void setConfig(SocializeConfig config) {
		this.config = config;
	}

	public synchronized void setShareMedia(BaseShareContent content) {
		contents.put(content.getTargetPlatform(), content);
	}

	public void postShare(Context context, final SHARE_MEDIA platform, final SocializeListeners.SnsPostListener listener) {
		final boolean hasContent;
		synchronized (this) {
			hasContent = contents.get(platform) != null;
		}
		onMain(new Runnable() {
			@Override
			public void run() {
				listener.onStart();
				listener.onComplete(platform, hasContent ? STATUS_OK : STATUS_FAILED, entity);
			}
		});
	}

	public void openShare(final Activity activity, final SocializeListeners.SnsPostListener listener) {
		final List<SHARE_MEDIA> platforms = config.getPlatforms();
		if (platforms.isEmpty()) {
			return;
		}
		String[] names = new String[platforms.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = platforms.get(i).label;
		}
		new AlertDialog.Builder(activity).setTitle("分享到").setItems(names, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				postShare(activity, platforms.get(which), listener);
			}
		}).show();
	}

	public void deleteOauth(Context context, SHARE_MEDIA platform, final SocializeListeners.SocializeClientListener listener) {
		onMain(new Runnable() {
			@Override
			public void run() {
				listener.onStart();
				listener.onComplete(STATUS_OK, entity);
			}
		});
	}

	public void doOauthVerify(Context context, final SHARE_MEDIA platform, final SocializeListeners.UMAuthListener listener) {
		onMain(new Runnable() {
			@Override
			public void run() {
				listener.onStart(platform);
				listener.onCancel(platform);
			}
		});
	}

	public void getPlatformInfo(Context context, SHARE_MEDIA platform, final SocializeListeners.UMDataListener listener) {
		onMain(new Runnable() {
			@Override
			public void run() {
				listener.onStart();
				listener.onComplete(STATUS_FAILED, null);
			}
		});
	}

	private static void onMain(Runnable task) {
		new Handler(Looper.getMainLooper()).post(task);
	}
}
