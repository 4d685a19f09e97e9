package com.garderex.peach.controller.setting.controller;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Attached to rl_become_vip; forwards each click to onActionClick, which requires login before
 * dispatching.
 */
class PersonalFragment$$ViewBinder$5 extends DebouncingOnClickListener {
  final PersonalFragment$$ViewBinder binder;
  final PersonalFragment target;

  PersonalFragment$$ViewBinder$5(PersonalFragment$$ViewBinder binder, PersonalFragment target) {
    super();
    this.binder = binder;
    this.target = target;
  }

  @Override
  public void doClick(View view) {
    target.onActionClick(view);
  }
}
