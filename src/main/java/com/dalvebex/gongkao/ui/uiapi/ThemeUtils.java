package com.dalvebex.gongkao.ui.uiapi;

import android.content.Context;

import com.dalvebex.gongkao.frame.HtConstant;

public class ThemeUtils {

	/**
	 * The layouts are drawn in the day theme; another theme is in force while night mode is on.
	 */
	public static boolean isThemeEnable(Context context) {
		return HtConstant.currentMode != 0;
	}
}
