/*
 * Looks up the avatar image and the member icon by id into AvatarView's two fields, and throws
 * with the field name if either id is missing. unbind nulls both fields.
 */
package com.garderex.peach.controller.setting.view;

import android.view.View;

import butterknife.ButterKnife;

import com.garderex.peach.R;

public class AvatarView$$ViewBinder<T extends AvatarView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_avatar, "field 'ivAvatar'");
    target.ivAvatar = finder.castView(view, R.id.iv_avatar, "field 'ivAvatar'");
    view = finder.findRequiredView(source, R.id.iv_member_icon, "field 'ivMemberIcon'");
    target.ivMemberIcon = finder.castView(view, R.id.iv_member_icon, "field 'ivMemberIcon'");
  }

  @Override public void unbind(T target) {
    target.ivAvatar = null;
    target.ivMemberIcon = null;
  }
}
