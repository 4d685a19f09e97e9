/*
 * Wires seven views from the activity's layout into the activity's fields and clears them again.
 * bind looks up each view by id in the source, requires it to be present, and casts it to the
 * field's declared type. unbind sets the same seven fields back to null, so the views are no
 * longer reachable through them.
 */
package com.garderex.peach.controller.anchor.controller;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.garderex.peach.R;

// Generated code from Butter Knife. Do not modify!
public class HomepageActivity$$ViewBinder<T extends com.garderex.peach.controller.anchor.controller.HomepageActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup uses findRequiredView, so any absent id fails the whole bind. The string names the
   * field the view was meant for, for the failure message. Every view is cast to the generic type
   * of its target field, such as TabLayout or TextView.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tablayout, "field 'tablayout'");
    target.tablayout = finder.castView(view, R.id.tablayout, "field 'tablayout'");
    view = finder.findRequiredView(source, R.id.viewpager, "field 'viewpager'");
    target.viewpager = finder.castView(view, R.id.viewpager, "field 'viewpager'");
    view = finder.findRequiredView(source, R.id.tv_nickname, "field 'tvNickname'");
    target.tvNickname = finder.castView(view, R.id.tv_nickname, "field 'tvNickname'");
    view = finder.findRequiredView(source, R.id.app_bar, "field 'appBar'");
    target.appBar = finder.castView(view, R.id.app_bar, "field 'appBar'");
    view = finder.findRequiredView(source, R.id.iv_anchor, "field 'ivAnchor'");
    target.ivAnchor = finder.castView(view, R.id.iv_anchor, "field 'ivAnchor'");
    view = finder.findRequiredView(source, R.id.tv_follower, "field 'tvFollower'");
    target.tvFollower = finder.castView(view, R.id.tv_follower, "field 'tvFollower'");
    view = finder.findRequiredView(source, R.id.tv_followee, "field 'tvFollowee'");
    target.tvFollowee = finder.castView(view, R.id.tv_followee, "field 'tvFollowee'");
  }

  /**
   * Nulls exactly the fields that bind assigned, in the same order.
   */
  @Override public void unbind(T target) {
    target.tablayout = null;
    target.viewpager = null;
    target.tvNickname = null;
    target.appBar = null;
    target.ivAnchor = null;
    target.tvFollower = null;
    target.tvFollowee = null;
  }
}
