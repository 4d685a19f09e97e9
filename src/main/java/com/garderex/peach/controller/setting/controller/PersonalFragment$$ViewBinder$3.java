package com.garderex.peach.controller.setting.controller;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Attached to rl_recharge; forwards each click to onActionClick, which requires login before
 * dispatching.
 */
class PersonalFragment$$ViewBinder$3 extends DebouncingOnClickListener {
  final PersonalFragment$$ViewBinder binder;
  final PersonalFragment target;

  PersonalFragment$$ViewBinder$3(PersonalFragment$$ViewBinder binder, PersonalFragment target) {
    super();
    this.binder = binder;
    this.target = target;
  }

  @Override
  public void doClick(View view) {
    target.onActionClick(view);
  }
}
