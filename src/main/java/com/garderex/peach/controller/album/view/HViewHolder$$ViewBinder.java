/*
 * Binds the holder's banner and tv_more views to its fields and nulls them in unbind(). Both are
 * required, and castView takes the target type from the field it is assigned to.
 */
package com.garderex.peach.controller.album.view;

import android.view.View;

import butterknife.ButterKnife;

import com.garderex.peach.R;

public class HViewHolder$$ViewBinder<T extends HViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.banner, "field 'banner'");
    target.banner = finder.castView(view, R.id.banner, "field 'banner'");
    view = finder.findRequiredView(source, R.id.tv_more, "field 'tvMore'");
    target.tvMore = finder.castView(view, R.id.tv_more, "field 'tvMore'");
  }

  /**
   * Drops both references so the holder no longer keeps the views.
   */
  @Override public void unbind(T target) {
    target.banner = null;
    target.tvMore = null;
  }
}
