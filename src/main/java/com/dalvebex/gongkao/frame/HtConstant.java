package com.dalvebex.gongkao.frame;

/**
 * Reading settings shared by the question screens. HtApplication restores the saved mode and size
 * at startup; MenuView changes and saves them.
 */
public class HtConstant {

	/** 0 is day mode, 1 is night mode. */
	public static int currentMode = 0;

	/** Small, normal and big question text sizes, in pixels. */
	public static final int[] text_sizes = { 36, 42, 48 };

	public static int currentFontSize = text_sizes[1];

	public static final int dayTextColor = 0xff333333;
	public static final int nightTextColor = 0xff8a8f99;
}
