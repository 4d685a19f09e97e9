package com.garderex.peach.controller.anchor.controller;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Click handler for btn_get_cash. ButterKnife's debouncing base ignores repeat clicks that arrive
 * while one is being handled.
 */
class GetCashFragment$$ViewBinder$1 extends DebouncingOnClickListener {
  final GetCashFragment$$ViewBinder binder;
  final GetCashFragment target;

  GetCashFragment$$ViewBinder$1(GetCashFragment$$ViewBinder binder, GetCashFragment target) {
    this.binder = binder;
    this.target = target;
  }

  @Override
  public void doClick(View view) {
    // Forwards to submitCash regardless of which view was clicked.
    this.target.submitCash();
  }
}
