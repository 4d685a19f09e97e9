/*
 * Binds the fragment's web view: bind looks up the required view with id wv_content in the source
 * and casts it into mWebView, and unbind sets that field back to null.
 */
package com.garderex.peach.common.controller;

import android.view.View;

import butterknife.ButterKnife;

import com.garderex.peach.R;

public class WebViewFragment$$ViewBinder<T extends com.garderex.peach.common.controller.WebViewFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.wv_content, "field 'mWebView'");
    target.mWebView = finder.castView(view, R.id.wv_content, "field 'mWebView'");
  }

  @Override public void unbind(T target) {
    target.mWebView = null;
  }
}
