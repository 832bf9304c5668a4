/*
 * Keeps one shared font size, which is read from user defaults under the fontsize key when the
 * instance is first made and written back on each change. A stored or requested value other than
 * the three FontSize constants becomes SMALL, so getSize only returns one of them.
 */
package com.dalvebex.gongkao.ui.uiapi;

import com.dalvebex.gongkao.frame.HtApplication;

public class FontPlugin {
	private static FontPlugin instance;
	
	public static class FontSize{
		public static final int LARGE = 0x0016;
		public static final int MEDIUM = 0x0013;
		public static final int SMALL = 0x0010;
	}

	private static String fontSizeKey = "fontsize";
	private int size;
	public FontPlugin(){
		int s = HtApplication.getUserDefault().getValue(fontSizeKey, FontSize.SMALL);
		this.size = normalize(s);
	}
	
	public static FontPlugin getInstance(){
		if(instance == null && instance == null){
			instance = new FontPlugin();
		}
		return instance;
	}
	
	private int normalize(int s){
		if(s != FontSize.SMALL && s != FontSize.MEDIUM && s != FontSize.LARGE) s = FontSize.SMALL;
		return s;
	}
	
	public void changeSize(int s){
		this.size = normalize(s);
		HtApplication.getUserDefault().setValue(fontSizeKey, this.size);
	}
	
	public int getSize(){
		return this.size;
	}
	
	
}
