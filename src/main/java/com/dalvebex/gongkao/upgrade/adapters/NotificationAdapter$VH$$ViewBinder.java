/*
 * Fills a NotificationAdapter row holder from its item view: it finds the icon, title and time
 * views by id, casts each to its field's type, and assigns them. unbind sets all three fields to
 * null. findRequiredView fails with the given field description when an id is missing from the row
 * layout.
 */
package com.dalvebex.gongkao.upgrade.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalvebex.gongkao.R;

public class NotificationAdapter$VH$$ViewBinder<T extends NotificationAdapter.VH> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.iv_notification, "field 'iv_notification'");
        target.iv_notification = finder.castView(view, R.id.iv_notification, "field 'iv_notification'");
        view = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
        target.tv_title = finder.castView(view, R.id.tv_title, "field 'tv_title'");
        view = finder.findRequiredView(source, R.id.tv_time, "field 'tv_time'");
        target.tv_time = finder.castView(view, R.id.tv_time, "field 'tv_time'");
    }

    @Override public void unbind(T target) {
        target.iv_notification = null;
        target.tv_title = null;
        target.tv_time = null;
    }
}
