package com.garderex.peach.controller.anchor.controller;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class WaitingVerifyFragment$$ViewBinder$1 extends DebouncingOnClickListener {
  final WaitingVerifyFragment$$ViewBinder binder;

  final WaitingVerifyFragment target;

  WaitingVerifyFragment$$ViewBinder$1(WaitingVerifyFragment$$ViewBinder binder, WaitingVerifyFragment target) {
    this.binder = binder;
    this.target = target;
  }

  @Override
  public void doClick(View view) {
    this.target.backToTop();
  }
}
