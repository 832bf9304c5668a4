// Stand-in for com.lesscode.util.PrefUtils: static reads from the app's default SharedPreferences.
// init(Context) is added here (the calls pass no Context); the Application calls it first.
package com.lesscode.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PrefUtils {
	private static SharedPreferences prefs;

	public static void init(Context context) {
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static long getLong(String key, long defValue) {
		return prefs.getLong(key, defValue);
	}

	public static String getString(String key, String defValue) {
		return prefs.getString(key, defValue);
	}
}
