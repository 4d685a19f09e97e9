/*
 * Binds the fragment's views after its layout is inflated. Each of the six view fields is looked
 * up by resource id, cast to the field's type and assigned straight into the fragment. The
 * feedback text view is looked up only to attach a click listener that calls openFeedback. unbind
 * nulls those six fields but leaves the listener on the view.
 */
package com.garderex.peach.controller.setting.controller;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.garderex.peach.R;

public class VIPStoreFragment$$ViewBinder<T extends VIPStoreFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an exception naming the field when the id is absent from the
    // layout, so every one of these ids must exist in the fragment's layout.
    view = finder.findRequiredView(source, R.id.header_for_avatar, "field 'VIPBackgroundView'");
    target.VIPBackgroundView = finder.castView(view, R.id.header_for_avatar, "field 'VIPBackgroundView'");
    view = finder.findRequiredView(source, R.id.tv_current_level, "field 'currentLevelView'");
    target.currentLevelView = finder.castView(view, R.id.tv_current_level, "field 'currentLevelView'");
    view = finder.findRequiredView(source, R.id.tv_expire_time, "field 'expireTimeView'");
    target.expireTimeView = finder.castView(view, R.id.tv_expire_time, "field 'expireTimeView'");
    view = finder.findRequiredView(source, R.id.tv_normal_member_holder, "field 'normalMemberHolderView'");
    target.normalMemberHolderView = finder.castView(view, R.id.tv_normal_member_holder, "field 'normalMemberHolderView'");
    view = finder.findRequiredView(source, R.id.ll_content, "field 'contentLayout'");
    target.contentLayout = finder.castView(view, R.id.ll_content, "field 'contentLayout'");
    view = finder.findRequiredView(source, R.id.iv_discount, "field 'discountView'");
    target.discountView = finder.castView(view, R.id.iv_discount, "field 'discountView'");
    view = finder.findRequiredView(source, R.id.tv_feedback, "method 'onClickFeedback'");
    // DebouncingOnClickListener drops a tap that follows too closely on the previous one, so a
    // double tap opens feedback only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.openFeedback();
      }
    });
  }

  /**
   * Only the fields are cleared; the listener on the feedback view is left in place.
   */
  @Override public void unbind(T target) {
    target.VIPBackgroundView = null;
    target.currentLevelView = null;
    target.expireTimeView = null;
    target.normalMemberHolderView = null;
    target.contentLayout = null;
    target.discountView = null;
  }
}
