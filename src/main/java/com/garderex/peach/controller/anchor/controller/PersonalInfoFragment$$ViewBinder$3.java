package com.garderex.peach.controller.anchor.controller;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Debounced listener on the next button. It forwards to next(), which validates and then
 * navigates.
 */
class PersonalInfoFragment$$ViewBinder$3 extends DebouncingOnClickListener {
  final  PersonalInfoFragment$$ViewBinder binder;
  final   PersonalInfoFragment fragment;

  PersonalInfoFragment$$ViewBinder$3( PersonalInfoFragment$$ViewBinder binder,  PersonalInfoFragment fragment) {
    this.binder = binder;
    this.fragment=fragment;
  }

  @Override public void doClick( View view) {
    fragment.next(view);
  }
}
