/*
 * Looks up the six views of VIPStoreActivity by resource id and assigns them to its fields. Each
 * lookup uses findRequiredView, so a layout without one of these ids makes bind throw, and the
 * error message names the field. castView then converts each view to the field's declared type.
 */
package com.garderex.peach.controller.setting.controller;

import android.view.View;

import butterknife.ButterKnife;

import com.garderex.peach.R;

public class VIPStoreActivity$$ViewBinder<T extends VIPStoreActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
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
  }

  /**
   * Nulls every field that bind set, so the activity no longer holds the views. Any field added to
   * or removed from bind has to be changed here as well.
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
