/*
 * Connects HorizontalListView.ViewHolder to its layout for ButterKnife: bind looks up the required
 * R.id.iv_avatar view, failing with the field name if it is absent, and casts it to ImageView;
 * unbind clears the field again.
 */
package com.garderex.peach.controller.live.fragment;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.garderex.peach.R;

public class HorizontalListView$ViewHolder$$ViewBinder<T extends HorizontalListView.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_avatar, "field 'ivAvatar'");
    target.ivAvatar = finder.castView(view, R.id.iv_avatar, "field 'ivAvatar'");
  }

  @Override public void unbind(T target) {
    target.ivAvatar = null;
  }
}
