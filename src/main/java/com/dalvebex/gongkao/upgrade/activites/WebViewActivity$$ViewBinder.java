/*
 * Connects WebViewActivity's webView field to the R.id.webView view, cast to WebView, and sets it
 * back to null on unbind.
 */
package com.dalvebex.gongkao.upgrade.activites;

import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;

import com.dalvebex.gongkao.R;

public class WebViewActivity$$ViewBinder<T extends WebViewActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.webView, "field 'webView'");
        target.webView = finder.castView(view, R.id.webView, "field 'webView'");
    }

    @Override public void unbind(T target) {
        target.webView = null;
    }
}
