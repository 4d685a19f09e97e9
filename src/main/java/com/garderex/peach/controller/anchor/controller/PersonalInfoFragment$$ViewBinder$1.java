package com.garderex.peach.controller.anchor.controller;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Debounced listener on the age row. choose() branches on the view id.
 */
class PersonalInfoFragment$$ViewBinder$1 extends DebouncingOnClickListener {
  final  PersonalInfoFragment$$ViewBinder binder;
  final   PersonalInfoFragment fragment;

  PersonalInfoFragment$$ViewBinder$1( PersonalInfoFragment$$ViewBinder binder,  PersonalInfoFragment fragment) {
    this.binder = binder;
    this.fragment=fragment;
  }

  @Override public void doClick( View view) {
    fragment.choose(view);
  }
}
