package com.garderex.peach.controller.live.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Forwards clicks on rl_threshold to onClick, which binds PopOutRewardFragment. Rapid repeat
 * clicks are debounced.
 */
class CreateLiveBaseActivity$$ViewBinder$1 extends DebouncingOnClickListener {
  private final CreateLiveBaseActivity$$ViewBinder binder;

  private final CreateLiveBaseActivity target;

  CreateLiveBaseActivity$$ViewBinder$1(CreateLiveBaseActivity$$ViewBinder binder, CreateLiveBaseActivity target) {
    this.binder = binder;
    this.target = target;
  }

  @Override public void doClick(
    View view
  ) {
    target.onClick(view);
  }
}
