/*
 * Binds UserInfoActivity to its layout by looking up tv_modify_nickname as a TextView into
 * nickNameView. It also attaches a click listener to the nickname, address and password rows, and
 * each listener forwards to the activity's single onClick. unbind nulls only nickNameView, and the
 * click listeners stay on their views.
 */
package com.dalvebex.gongkao.upgrade.activites;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dalvebex.gongkao.R;

public class UserInfoActivity$$ViewBinder<T extends UserInfoActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tv_modify_nickname, "field 'nickNameView'");
        // castView casts the found view to the field's declared TextView type.
        target.nickNameView = finder.castView(view, R.id.tv_modify_nickname, "field 'nickNameView'");
        view = finder.findRequiredView(source, R.id.rl_modify_nickname, "method 'onClick'");
        // DebouncingOnClickListener ignores repeat clicks that arrive in the same burst, so a fast
        // double tap does not open a screen twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.ll_modify_address, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.ll_modify_pwd, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override public void unbind(T target) {
        target.nickNameView = null;
    }
}
