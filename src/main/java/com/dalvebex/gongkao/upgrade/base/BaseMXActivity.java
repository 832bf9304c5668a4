/*
 * Activity base with a visible title bar taken from the shared frame. initTitleBar runs from the
 * base onCreate right after the common layout is set and before the page layout is added. It
 * caches the TitleBar and wraps it in a TitleBarHelper. Each setter writes through one of these
 * and returns this so calls chain, for example setTitleText(t).setLeftIcon(r). The setters need
 * that step done first, because before onCreate both fields are null.
 */
package com.dalvebex.gongkao.upgrade.base;

import android.support.annotation.DrawableRes;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.view.View;

import com.dalvebex.gongkao.R;
import com.dalvebex.gongkao.upgrade.common.helper.TitleBarHelper;
import com.dalvebex.gongkao.upgrade.common.helper.ToastUtil;
import com.dalvebex.gongkao.upgrade.common.view.TitleBar;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public abstract class BaseMXActivity extends BaseActivity {

    TitleBar titleBar;
    TitleBarHelper titleHelper;

    @Override
    public void initTitleBar() {
        titleBar = findView(R.id.titleBar);
        titleBar.setVisibility(View.VISIBLE);
        // activity already equals this here, because BaseActivity assigns it before
        // setContentView.
        titleHelper = new TitleBarHelper(activity, titleBar);
    }

    public void setTitleBarVisibility(@Visibility int visibility) {
        titleBar.setVisibility(visibility);
    }

    /**
     * Goes straight to the TitleBar, while the remaining setters go through the helper.
     */
    public BaseMXActivity setTitleText(String text) {
        titleBar.setTitle(text);
        return this;
    }

    public BaseMXActivity setLeftText(String text) {
        titleHelper.setLeftText(text);
        return this;
    }

    public BaseMXActivity setLeftIcon(@DrawableRes int resId) {
        titleHelper.setLeftIcon(resId);
        return this;
    }

    public BaseMXActivity setLeftIconAction(@DrawableRes int resId, @NonNull  View.OnClickListener l) {
        titleHelper.setLeftIconAction(resId, l);
        return this;
    }

    public BaseMXActivity setRightText(String text) {
        titleHelper.setRightText(text);
        return this;
    }


    public BaseMXActivity setRightTextRes(@StringRes int textRes) {
        titleHelper.setRightTextRes(textRes);
        return this;
    }

    public BaseMXActivity setLeftTextAction(String text, @NonNull  View.OnClickListener l) {
        titleHelper.setLeftTextAction(text, l);
        return this;
    }

    public BaseMXActivity setRightTextResAction(@StringRes int textRes, @NonNull  View.OnClickListener l) {
        titleHelper.setRightTextResAction(textRes, l);
        return this;
    }

    public BaseMXActivity setRightIconAction(@DrawableRes int resId, @NonNull  View.OnClickListener l) {
        titleHelper.setRightIconAction(resId, l);
        return this;
    }

    @Override
    public void showToast(String msg) {
        ToastUtil.show(this, msg);
    }

    /**
     * With source retention, lint limits arguments to GONE, INVISIBLE or VISIBLE, but nothing
     * checks the int at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({View.GONE, View.INVISIBLE, View.VISIBLE})
    public @interface Visibility {
    }
}
