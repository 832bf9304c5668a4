/*
 * Stand-in for umeng update (com.umeng.update.UmengUpdateAgent): a small working replacement that
 * compares the app's installed versionCode (its PackageInfo) with the latest version code given by
 * the system property gongkao.update.version (unset: no newer version). update() answers status 0
 * with an UpdateResponse when the latest is newer, else 1, through the listener, on the main thread.
 */
package com.umeng.update;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {
	private static final int STATUS_HAS_UPDATE = 0;
	private static final int STATUS_NO_UPDATE = 1;

	private static UmengUpdateListener updateListener;

	public static void setUpdateListener(UmengUpdateListener listener) {
		updateListener = listener;
	}

	/** Restores the default check settings; the stand-in has none, and the listener stays set. */
	public static void setDefault() {
	}

	public static void update(Context context) {
		final UmengUpdateListener listener = updateListener;
		if (listener == null) {
			return;
		}
		int installed;
		try {
			installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
		final boolean newer = Integer.getInteger("gongkao.update.version", Integer.MIN_VALUE) > installed;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onUpdateReturned(newer ? STATUS_HAS_UPDATE : STATUS_NO_UPDATE, newer ? new UpdateResponse() : null);
			}
		});
	}
}
