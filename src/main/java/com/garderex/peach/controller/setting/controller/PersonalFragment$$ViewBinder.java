package com.garderex.peach.controller.setting.controller;

import android.view.View;

import butterknife.ButterKnife;

import com.garderex.peach.R;

/**
 * Wires PersonalFragment's fields and click listeners to the inflated layout.
 */
public class PersonalFragment$$ViewBinder<T extends PersonalFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_follower, "field 'tvFollower' and method 'onClickWithoutLogin'");
    target.tvFollower = finder.castView(view, R.id.tv_follower, "field 'tvFollower'");
    view.setOnClickListener(new PersonalFragment$$ViewBinder$1(this, target));
    view = finder.findRequiredView(source, R.id.tv_followee, "field 'tvFollowee' and method 'onClickWithoutLogin'");
    target.tvFollowee = finder.castView(view, R.id.tv_followee, "field 'tvFollowee'");
    view.setOnClickListener(new PersonalFragment$$ViewBinder$2(this, target));
    target.llRelationship = finder.castView(finder.findRequiredView(source, R.id.ll_relationship, "field 'llRelationship'"), R.id.ll_relationship, "field 'llRelationship'");
    view = finder.findRequiredView(source, R.id.rl_recharge, "field 'rlRecharge' and method 'onClick'");
    target.rlRecharge = finder.castView(view, R.id.rl_recharge, "field 'rlRecharge'");
    view.setOnClickListener(new PersonalFragment$$ViewBinder$3(this, target));
    target.llFeed = finder.castView(finder.findRequiredView(source, R.id.ll_feed, "field 'llFeed'"), R.id.ll_feed, "field 'llFeed'");
    target.llInvite = finder.castView(finder.findRequiredView(source, R.id.ll_invite, "field 'llInvite'"), R.id.ll_invite, "field 'llInvite'");
    view = finder.findRequiredView(source, R.id.rl_im_anchor, "method 'onClick'");
    view.setOnClickListener(new PersonalFragment$$ViewBinder$4(this, target));
    view = finder.findRequiredView(source, R.id.rl_become_vip, "method 'onClick'");
    view.setOnClickListener(new PersonalFragment$$ViewBinder$5(this, target));
    view = finder.findRequiredView(source, R.id.rl_collection, "method 'onClick'");
    view.setOnClickListener(new PersonalFragment$$ViewBinder$6(this, target));
    view = finder.findRequiredView(source, R.id.rl_feed, "method 'onClick'");
    view.setOnClickListener(new PersonalFragment$$ViewBinder$7(this, target));
    view = finder.findRequiredView(source, R.id.rl_invite, "method 'onClick'");
    view.setOnClickListener(new PersonalFragment$$ViewBinder$8(this, target));
    view = finder.findRequiredView(source, R.id.rl_setting, "method 'onClickWithoutLogin'");
    view.setOnClickListener(new PersonalFragment$$ViewBinder$9(this, target));
    view = finder.findRequiredView(source, R.id.rl_share, "method 'onClickWithoutLogin'");
    view.setOnClickListener(new PersonalFragment$$ViewBinder$10(this, target));
  }

  @Override
  public void unbind(T target) {
    target.tvFollower = null;
    target.tvFollowee = null;
    target.llRelationship = null;
    target.rlRecharge = null;
    target.llFeed = null;
    target.llInvite = null;
  }
}
