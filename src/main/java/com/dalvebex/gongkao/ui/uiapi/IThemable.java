/*
 * Contract for objects that apply a theme and report whether theming is enabled.
 */
package com.dalvebex.gongkao.ui.uiapi;

public interface IThemable {
	public void applyTheme();
	public boolean isThemeEnable();
}
