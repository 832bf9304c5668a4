/*
 * Keeps a list of menu items and lets callers change one item's state by position, then tells a
 * single registered listener so the view can refresh.
 */
package com.dalvebex.gongkao.model;

import java.util.List;

public class MenuHandler {

    private MenuChangeListener changeListener;
    /**
     * Holds the list passed to the constructor, not a copy, so changes made through setState are
     * seen by whoever else holds that list.
     */
    public List<MenuItem> constructorMenus;

    public MenuHandler(List<MenuItem> menus) {
        this.constructorMenus = menus;
    }

    public void setChangeListener(MenuChangeListener listener) {
        changeListener = listener;
    }

    public void setState(int position, String state) {
        if (constructorMenus != null) {
            // A position outside 0..size-1 throws from List.get; when the list is null nothing
            // happens, and the listener is not called.
            constructorMenus.get(position).setItemState(state);
            if (changeListener != null) {
                changeListener.onMenuChanged(position, state);
            }
        }
    }

    public static class MenuItem {
        public int id;
        public String itemName;
        public int iconRes;
        public String itemState;

        public MenuItem(int id, String itemName) {
            this.id = id;
            this.itemName = itemName;
        }

        public MenuItem(int id, String itemName, int iconRes) {
            this.id = id;
            this.itemName = itemName;
            this.iconRes = iconRes;
        }

        public void setItemState(String itemState) {
            this.itemState = itemState;
        }
    }


    public interface MenuChangeListener {
        public void onMenuChanged(int position, String itemState);
    }


}
