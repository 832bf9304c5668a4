/*
 * A thin layer over TitleBar that passes texts, icons and click listeners on to the TitleBar given
 * at construction. The Activity is used only to resolve string resources. The left-side setters
 * set a label or icon either alone or together with a listener, and the right-side setters hand
 * actions to the bar.
 */
package com.dalvebex.gongkao.upgrade.common.helper;

import android.app.Activity;
import android.view.View;

import com.dalvebex.gongkao.upgrade.common.view.TitleBar;

/**
 * Fills the page's TitleBar: the left side holds the back text or icon, the right side the
 * actions.
 */
public class TitleBarHelper {

    private final Activity activity;
    private final TitleBar titleBar;

    public TitleBarHelper(Activity activity, TitleBar titleBar) {
        this.activity = activity;
        this.titleBar = titleBar;
    }

    public void setLeftText(String text) {
        titleBar.setLeftText(text);
    }

    public void setLeftIcon(int resId) {
        titleBar.setLeftIcon(resId);
    }

    /**
     * Sets the icon and the listener on the same left slot, in that order.
     */
    public void setLeftIconAction(int resId, View.OnClickListener l) {
        titleBar.setLeftIcon(resId);
        titleBar.setLeftClickListener(l);
    }

    public void setLeftTextAction(String text, View.OnClickListener l) {
        titleBar.setLeftText(text);
        titleBar.setLeftClickListener(l);
    }

    public void setRightText(String text) {
        // Adds a text action whose onAction is empty, so the text shows but a tap on it runs
        // nothing from here.
        titleBar.addAction(new TitleBar.TextAction(text) {
            @Override
            public void onAction(View view) {
            }
        });
    }

    public void setRightTextRes(int textRes) {
        // Resolves the string through the activity, then follows the same path as setRightText.
        setRightText(activity.getString(textRes));
    }

    public void setRightTextResAction(int textRes, View.OnClickListener l) {
        // Unlike setRightTextRes, this hands the resource id and the listener straight to
        // TitleBar.
        titleBar.setRightTextRes(textRes, l);
    }

    public void setRightIconAction(int resId, View.OnClickListener l) {
        titleBar.setRightIconAction(resId, l);
    }
}
