/*
 * Contract for setting a background mode, a text size and a title.
 */
package com.dalvebex.gongkao.ui.uiapi;

public interface IThemePlugin {
	public void setBgMode(int mode);
	public void changeTextSize(float size);
	public void setTitle(String str);
}
