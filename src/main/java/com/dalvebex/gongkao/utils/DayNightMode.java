/*
 * Process-wide static holder for the display mode as an int, starting at 0.
 */
package com.dalvebex.gongkao.utils;

public class DayNightMode {

    public static int mode = 0;
    
    public static void setMode(int mode){
    	DayNightMode.mode = mode;
    }

}
