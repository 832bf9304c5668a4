/*
 * Holds only an enum naming the linear, grid and staggered-grid layout-manager kinds.
 */
package com.dalvebex.gongkao.upgrade.common.loadmore.utils;

public class RecyclerViewLoadUtils {



    public static enum LAYOUT_MANAGER_TYPE {
        LINEAR,
        GRID,
        STAGGERED_GRID
    }



}
