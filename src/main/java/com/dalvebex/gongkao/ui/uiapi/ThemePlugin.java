package com.dalvebex.gongkao.ui.uiapi;

/**
 * The app's theme, one for the whole app. The day or night mode itself lives in
 * HtConstant.currentMode.
 */
public class ThemePlugin {
	private static ThemePlugin instance;

	public static ThemePlugin getInstance() {
		if (instance == null) {
			instance = new ThemePlugin();
		}
		return instance;
	}
}
