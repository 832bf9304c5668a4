/*
 * Connects SplashActivity's rootView field to the ll_root view when ButterKnife binds it, and
 * clears that field again on unbind.
 */
package com.dalvebex.gongkao.upgrade.activites;

import android.view.View;

import butterknife.ButterKnife;

import com.dalvebex.gongkao.R;

public class SplashActivity$$ViewBinder<T extends SplashActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails when ll_root is absent from the layout, and uses the given field
        // description in that error.
        view = finder.findRequiredView(source, R.id.ll_root, "field 'rootView'");
        target.rootView = view;
    }

    @Override public void unbind(T target) {
        target.rootView = null;
    }
}
