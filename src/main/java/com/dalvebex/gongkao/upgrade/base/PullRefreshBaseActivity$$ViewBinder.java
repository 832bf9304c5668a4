/*
 * Connects PullRefreshBaseActivity's two bound fields to views. bind looks up each id in the
 * source and casts the view into the field, and unbind sets both fields back to null.
 */
package com.dalvebex.gongkao.upgrade.base;

import android.view.View;

import butterknife.ButterKnife;

import com.dalvebex.gongkao.R;

public class PullRefreshBaseActivity$$ViewBinder<T extends PullRefreshBaseActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field name when the id is absent, so both views must
    // exist in the bound page layout.
    view = finder.findRequiredView(source, R.id.store_house_ptr_frame, "field 'mPtrFrame'");
    target.mPtrFrame = finder.castView(view, R.id.store_house_ptr_frame, "field 'mPtrFrame'");
    view = finder.findRequiredView(source, R.id.load_more_container, "field 'load_more_container'");
    target.load_more_container = finder.castView(view, R.id.load_more_container, "field 'load_more_container'");
  }

  @Override public void unbind(T target) {
    target.mPtrFrame = null;
    target.load_more_container = null;
  }
}
