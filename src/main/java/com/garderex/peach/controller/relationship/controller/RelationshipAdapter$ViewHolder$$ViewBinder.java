/*
 * Fills the four @Bind fields of RelationshipAdapter.ViewHolder: bind looks up each view by id in
 * the source and casts it to the field's type, and unbind sets the same four fields back to null.
 */
package com.garderex.peach.controller.relationship.controller;

import android.support.v7.widget.ViewStubCompat;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.garderex.peach.R;

public class RelationshipAdapter$ViewHolder$$ViewBinder<T extends RelationshipAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the layout lacks the id, and the text names the field in that
    // error.
    view = finder.findRequiredView(source, R.id.tv_nickname, "field 'tvNickname'");
    // castView fails if the view found is not of the field's type, for example a TextView field
    // bound to a different widget.
    target.tvNickname = finder.castView(view, R.id.tv_nickname, "field 'tvNickname'");
    view = finder.findRequiredView(source, R.id.tv_signature, "field 'tvSignature'");
    target.tvSignature = finder.castView(view, R.id.tv_signature, "field 'tvSignature'");
    view = finder.findRequiredView(source, R.id.viewStub_follow, "field 'viewStubFollow'");
    target.viewStubFollow = finder.castView(view, R.id.viewStub_follow, "field 'viewStubFollow'");
    view = finder.findRequiredView(source, R.id.viewStub_right_arrow, "field 'viewStubRightArrow'");
    target.viewStubRightArrow = finder.castView(view, R.id.viewStub_right_arrow, "field 'viewStubRightArrow'");
  }

  /**
   * Clears every field bind set, so the holder no longer refers to the row's views.
   */
  @Override public void unbind(T target) {
    target.tvNickname = null;
    target.tvSignature = null;
    target.viewStubFollow = null;
    target.viewStubRightArrow = null;
  }
}
