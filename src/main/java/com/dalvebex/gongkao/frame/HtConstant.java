package com.dalvebex.gongkao.frame;

import android.content.res.Resources;

/**
 * Reading settings shared by the question screens. HtApplication restores the saved mode and size
 * at startup; MenuView changes and saves them.
 */
public class HtConstant {

	/** 0 is day mode, 1 is night mode. */
	public static int currentMode = 0;

	/** Small, normal and big question text sizes (14, 16 and 18 sp), in pixels. */
	public static final int[] text_sizes = { sp(14), sp(16), sp(18) };

	public static int currentFontSize = text_sizes[1];

	public static final int dayTextColor = 0xff333333;
	public static final int nightTextColor = 0xff8a8f99;

	private static int sp(int size) {
		return (int) (size * Resources.getSystem().getDisplayMetrics().scaledDensity + 0.5f);
	}
}
