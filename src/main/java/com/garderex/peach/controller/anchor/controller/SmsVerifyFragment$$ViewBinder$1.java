package com.garderex.peach.controller.anchor.controller;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class SmsVerifyFragment$$ViewBinder$1 extends DebouncingOnClickListener {
  final SmsVerifyFragment$$ViewBinder binder;

  final SmsVerifyFragment target;

  SmsVerifyFragment$$ViewBinder$1(SmsVerifyFragment$$ViewBinder binder, SmsVerifyFragment target) {
    this.binder = binder;
    this.target = target;
  }

  @Override
  public void doClick(View view) {
    this.target.onClick(view);
  }
}
