package com.garderex.peach.controller.setting.controller;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Attached to rl_im_anchor; forwards each click to onActionClick, which requires login before
 * dispatching.
 */
class PersonalFragment$$ViewBinder$4 extends DebouncingOnClickListener {
  final PersonalFragment$$ViewBinder binder;
  final PersonalFragment target;

  PersonalFragment$$ViewBinder$4(PersonalFragment$$ViewBinder binder, PersonalFragment target) {
    super();
    this.binder = binder;
    this.target = target;
  }

  @Override
  public void doClick(View view) {
    target.onActionClick(view);
  }
}
