/*
 * Connects the fragment's layout to its fields and click handlers. bind looks up each view by id
 * in the source, stores six of them in the fragment's package-private fields, and gives nine views
 * a debounced click listener. Each listener does nothing but call onActionClick or onSettingsClick
 * on the fragment, and those methods decide what to do from the id of the clicked view. unbind
 * clears the stored fields, so bind must run before the fragment touches them, and the fields stay
 * null after unbind.
 */
package com.garderex.peach.controller.setting.controller;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.garderex.peach.R;

public class PersonalFragment$$ViewBinder<T extends PersonalFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Runs once per view creation, through ButterKnife.bind(this, rootView). It ends with every
   * required view bound and every click listener set.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an exception if the id is absent from the inflated layout, and
    // its message uses the description text. Adding or renaming a layout id therefore needs the
    // matching change here.
    view = finder.findRequiredView(source, R.id.tv_follower, "field 'tvFollower' and method 'onClickWithoutLogin'");
    target.tvFollower = finder.castView(view, R.id.tv_follower, "field 'tvFollower'");
    // Clicks on the follower text go to onSettingsClick, which opens the relationship list with
    // the follower type because the view id is tv_follower.
    view.setOnClickListener(new FollowerClickListener(this, target));
    view = finder.findRequiredView(source, R.id.tv_followee, "field 'tvFollowee' and method 'onClickWithoutLogin'");
    target.tvFollowee = finder.castView(view, R.id.tv_followee, "field 'tvFollowee'");
    view.setOnClickListener(new FolloweeClickListener(this, target));
    // llRelationship, llFeed and llInvite are stored without listeners, because the fragment only
    // shows or hides them.
    target.llRelationship = finder.castView(finder.findRequiredView(source, R.id.ll_relationship, "field 'llRelationship'"), R.id.ll_relationship, "field 'llRelationship'");
    view = finder.findRequiredView(source, R.id.rl_recharge, "field 'rlRecharge' and method 'onClick'");
    target.rlRecharge = finder.castView(view, R.id.rl_recharge, "field 'rlRecharge'");
    view.setOnClickListener(new RechargeClickListener(this, target));
    target.llFeed = finder.castView(finder.findRequiredView(source, R.id.ll_feed, "field 'llFeed'"), R.id.ll_feed, "field 'llFeed'");
    target.llInvite = finder.castView(finder.findRequiredView(source, R.id.ll_invite, "field 'llInvite'"), R.id.ll_invite, "field 'llInvite'");
    // These rows are looked up only to attach a listener and are not kept in a field, so unbind
    // has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.rl_im_anchor, "method 'onClick'");
    view.setOnClickListener(new ImAnchorClickListener(this, target));
    view = finder.findRequiredView(source, R.id.rl_become_vip, "method 'onClick'");
    view.setOnClickListener(new BecomeVipClickListener(this, target));
    view = finder.findRequiredView(source, R.id.rl_collection, "method 'onClick'");
    view.setOnClickListener(new CollectionClickListener(this, target));
    view = finder.findRequiredView(source, R.id.rl_feed, "method 'onClick'");
    view.setOnClickListener(new FeedClickListener(this, target));
    view = finder.findRequiredView(source, R.id.rl_invite, "method 'onClick'");
    view.setOnClickListener(new InviteClickListener(this, target));
    view = finder.findRequiredView(source, R.id.rl_setting, "method 'onClickWithoutLogin'");
    view.setOnClickListener(new SettingClickListener(this, target));
    view = finder.findRequiredView(source, R.id.rl_share, "method 'onClickWithoutLogin'");
    view.setOnClickListener(new ShareClickListener(this, target));
  }

  /**
   * Only the six stored fields are nulled. The listeners stay on the views, and the views are
   * discarded together with the fragment's view.
   */
  @Override
  public void unbind(T target) {
    target.tvFollower = null;
    target.tvFollowee = null;
    target.llRelationship = null;
    target.rlRecharge = null;
    target.llFeed = null;
    target.llInvite = null;
  }

  /**
   * Every listener class below has the same shape: it keeps the fragment passed to bind and
   * forwards doClick to one handler. DebouncingOnClickListener filters out rapid repeated clicks
   * before doClick runs.
   */
  static class FollowerClickListener extends DebouncingOnClickListener {
    final PersonalFragment$$ViewBinder binder;
    final PersonalFragment target;

    FollowerClickListener(PersonalFragment$$ViewBinder binder, PersonalFragment target) {
      super();
      this.binder = binder;
      this.target = target;
    }

    @Override
    public void doClick(View view) {
      target.onSettingsClick(view);
    }
  }

  static class FolloweeClickListener extends DebouncingOnClickListener {
    final PersonalFragment$$ViewBinder binder;
    final PersonalFragment target;

    FolloweeClickListener(PersonalFragment$$ViewBinder binder, PersonalFragment target) {
      super();
      this.binder = binder;
      this.target = target;
    }

    @Override
    public void doClick(View view) {
      target.onSettingsClick(view);
    }
  }

  /**
   * Recharge goes through onActionClick, so a user who is not logged in is sent to the login
   * screen instead of the gold store.
   */
  static class RechargeClickListener extends DebouncingOnClickListener {
    final PersonalFragment$$ViewBinder binder;
    final PersonalFragment target;

    RechargeClickListener(PersonalFragment$$ViewBinder binder, PersonalFragment target) {
      super();
      this.binder = binder;
      this.target = target;
    }

    @Override
    public void doClick(View view) {
      target.onActionClick(view);
    }
  }

  static class ImAnchorClickListener extends DebouncingOnClickListener {
    final PersonalFragment$$ViewBinder binder;
    final PersonalFragment target;

    ImAnchorClickListener(PersonalFragment$$ViewBinder binder, PersonalFragment target) {
      super();
      this.binder = binder;
      this.target = target;
    }

    @Override
    public void doClick(View view) {
      target.onActionClick(view);
    }
  }

  static class BecomeVipClickListener extends DebouncingOnClickListener {
    final PersonalFragment$$ViewBinder binder;
    final PersonalFragment target;

    BecomeVipClickListener(PersonalFragment$$ViewBinder binder, PersonalFragment target) {
      super();
      this.binder = binder;
      this.target = target;
    }

    @Override
    public void doClick(View view) {
      target.onActionClick(view);
    }
  }

  static class CollectionClickListener extends DebouncingOnClickListener {
    final PersonalFragment$$ViewBinder binder;
    final PersonalFragment target;

    CollectionClickListener(PersonalFragment$$ViewBinder binder, PersonalFragment target) {
      super();
      this.binder = binder;
      this.target = target;
    }

    @Override
    public void doClick(View view) {
      target.onActionClick(view);
    }
  }

  static class FeedClickListener extends DebouncingOnClickListener {
    final PersonalFragment$$ViewBinder binder;
    final PersonalFragment target;

    FeedClickListener(PersonalFragment$$ViewBinder binder, PersonalFragment target) {
      super();
      this.binder = binder;
      this.target = target;
    }

    @Override
    public void doClick(View view) {
      target.onActionClick(view);
    }
  }

  static class InviteClickListener extends DebouncingOnClickListener {
    final PersonalFragment$$ViewBinder binder;
    final PersonalFragment target;

    InviteClickListener(PersonalFragment$$ViewBinder binder, PersonalFragment target) {
      super();
      this.binder = binder;
      this.target = target;
    }

    @Override
    public void doClick(View view) {
      target.onActionClick(view);
    }
  }

  /**
   * Settings and share use onSettingsClick, which has no login check, so they work for guests too.
   */
  static class SettingClickListener extends DebouncingOnClickListener {
    final PersonalFragment$$ViewBinder binder;
    final PersonalFragment target;

    SettingClickListener(PersonalFragment$$ViewBinder binder, PersonalFragment target) {
      super();
      this.binder = binder;
      this.target = target;
    }

    @Override
    public void doClick(View view) {
      target.onSettingsClick(view);
    }
  }

  static class ShareClickListener extends DebouncingOnClickListener {
    final PersonalFragment$$ViewBinder binder;
    final PersonalFragment target;

    ShareClickListener(PersonalFragment$$ViewBinder binder, PersonalFragment target) {
      super();
      this.binder = binder;
      this.target = target;
    }

    @Override
    public void doClick(View view) {
      target.onSettingsClick(view);
    }
  }
}
