/*
 * Binds IconToolbar's title TextView and extra ImageView by id from source. A missing view fails
 * with the field name in the message, and unbind sets both fields back to null.
 */
package com.garderex.peach.common.view;

import android.view.View;

import butterknife.ButterKnife;

import com.garderex.peach.R;

/**
 * Generated code from Butter Knife. Do not modify!
 */
public class IconToolbar$$ViewBinder<T extends IconToolbar> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_toolbar_title, "field 'tvToolbarTitle'");
    target.tvToolbarTitle = finder.castView(view, R.id.tv_toolbar_title, "field 'tvToolbarTitle'");
    view = finder.findRequiredView(source, R.id.iv_extra, "field 'ivExtra'");
    target.ivExtra = finder.castView(view, R.id.iv_extra, "field 'ivExtra'");
  }

  /**
   * Reached through ButterKnife.unbind, as called by BaseButterKnifeView.release.
   */
  @Override public void unbind(T target) {
    target.tvToolbarTitle = null;
    target.ivExtra = null;
  }
}
