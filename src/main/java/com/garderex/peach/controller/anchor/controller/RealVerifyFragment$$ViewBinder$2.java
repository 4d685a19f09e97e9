package com.garderex.peach.controller.anchor.controller;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class RealVerifyFragment$$ViewBinder$2 extends DebouncingOnClickListener {
  final RealVerifyFragment$$ViewBinder binder;

  final RealVerifyFragment target;

  RealVerifyFragment$$ViewBinder$2(RealVerifyFragment$$ViewBinder binder, RealVerifyFragment target) {
    this.binder = binder;
    this.target = target;
  }

  @Override
  public void doClick(View view) {
    this.target.onClick(view);
  }
}
