package com.garderex.peach.controller.anchor.controller;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Click handler for btn_add. ButterKnife's debouncing base ignores repeat clicks that arrive
 * before the current one is handled.
 */
class ChooseAccountFragment$$ViewBinder$1 extends DebouncingOnClickListener {
  final ChooseAccountFragment$$ViewBinder binder;
  final ChooseAccountFragment target;

  ChooseAccountFragment$$ViewBinder$1(ChooseAccountFragment$$ViewBinder binder, ChooseAccountFragment target) {
    this.binder = binder;
    this.target = target;
  }

  @Override
  public void doClick(View view) {
    // The handler takes no arguments, so the clicked view is not passed on.
    this.target.onClick();
  }
}
