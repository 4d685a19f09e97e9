/*
 * Looks up the nickname and expiry text views by id into PersonInfoView's fields, and throws with
 * the field name if either id is missing. unbind nulls both fields.
 */
package com.garderex.peach.controller.setting.view;

import android.view.View;

import butterknife.ButterKnife;

import com.garderex.peach.R;

public class PersonInfoView$$ViewBinder<T extends PersonInfoView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_nickname, "field 'tvNickname'");
    target.tvNickname = finder.castView(view, R.id.tv_nickname, "field 'tvNickname'");
    view = finder.findRequiredView(source, R.id.tv_expire_time, "field 'tvExpireTime'");
    target.tvExpireTime = finder.castView(view, R.id.tv_expire_time, "field 'tvExpireTime'");
  }

  @Override public void unbind(T target) {
    target.tvNickname = null;
    target.tvExpireTime = null;
  }
}
