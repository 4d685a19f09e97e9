package com.garderex.peach.controller.anchor.controller;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Routes the submit button's click to fragment.onClick(). Being debounced, rapid repeat taps do
 * not fire it twice.
 */
class AddAcountDetailFragment$$ViewBinder$1 extends DebouncingOnClickListener {
  final AddAcountDetailFragment$$ViewBinder binder;
  final AddAcountDetailFragment fragment;

  AddAcountDetailFragment$$ViewBinder$1(AddAcountDetailFragment$$ViewBinder binder, AddAcountDetailFragment fragment)
  {
    this.binder = binder;
    this.fragment = fragment;
  }

  @Override
  public void doClick(View view)
  {
    this.fragment.onClick();
  }
}
