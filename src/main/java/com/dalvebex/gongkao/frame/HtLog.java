package com.dalvebex.gongkao.frame;

import android.util.Log;

import com.dalvebex.gongkao.BuildConfig;

/**
 * Debug log of the legacy screens. isDebuging follows BuildConfig.DEBUG, so a release build logs
 * nothing and uses the release server.
 */
public class HtLog {

	private static final String TAG = "gongkao";

	public static boolean isDebuging() {
		return BuildConfig.DEBUG;
	}

	public static void i(String msg) {
		if (isDebuging()) {
			Log.i(TAG, String.valueOf(msg));
		}
	}
}
