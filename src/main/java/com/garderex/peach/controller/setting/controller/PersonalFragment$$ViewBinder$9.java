package com.garderex.peach.controller.setting.controller;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Attached to rl_setting; forwards each click to onSettingsClick, which then dispatches on the
 * view id.
 */
class PersonalFragment$$ViewBinder$9 extends DebouncingOnClickListener {
  final PersonalFragment$$ViewBinder binder;
  final PersonalFragment target;

  PersonalFragment$$ViewBinder$9(PersonalFragment$$ViewBinder binder, PersonalFragment target) {
    super();
    this.binder = binder;
    this.target = target;
  }

  @Override
  public void doClick(View view) {
    target.onSettingsClick(view);
  }
}
