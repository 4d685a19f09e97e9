/*
 * Binds MainActivity's splash view and floating marquee view to its fields in bind() and sets them
 * back to null in unbind(). Both views are required: a missing id or a view of another type makes
 * bind() fail with the quoted field name in the message.
 */
package com.garderex.peach.controller;

import android.view.View;

import butterknife.ButterKnife;

import com.garderex.peach.R;
import com.garderex.peach.common.view.MarqueeView;
import com.garderex.peach.common.view.SplashView;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_splash, "field 'splashImageView'");
    target.splashImageView = finder.<SplashView>castView(view, R.id.iv_splash, "field 'splashImageView'");
    view = finder.findRequiredView(source, R.id.tv_floating_view, "field 'marqueeView'");
    target.marqueeView = finder.<MarqueeView>castView(view, R.id.tv_floating_view, "field 'marqueeView'");
  }

  /**
   * Neither field may be used after unbind until bind runs again.
   */
  @Override public void unbind(T target) {
    target.splashImageView = null;
    target.marqueeView = null;
  }
}
