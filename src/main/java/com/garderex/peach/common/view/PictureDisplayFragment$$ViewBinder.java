package com.garderex.peach.common.view;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.garderex.peach.R;

// Generated code from Butter Knife. Do not modify!
public class PictureDisplayFragment$$ViewBinder<T extends PictureDisplayFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * iv_photo is required, and binding throws if the layout lacks it.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_photo, "field 'photoView'");
    target.photoView = finder.castView(view, R.id.iv_photo, "field 'photoView'");
  }

  /**
   * Drops the view reference after unbinding.
   */
  @Override public void unbind(T target) {
    target.photoView = null;
  }
}
