package com.garderex.peach.controller.anchor.controller;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Debounced listener on the gender row. choose() tells it apart from the age row by the view id.
 */
class PersonalInfoFragment$$ViewBinder$2 extends DebouncingOnClickListener {
  final  PersonalInfoFragment$$ViewBinder binder;
  final   PersonalInfoFragment fragment;

  PersonalInfoFragment$$ViewBinder$2( PersonalInfoFragment$$ViewBinder binder,  PersonalInfoFragment fragment) {
    this.binder = binder;
    this.fragment=fragment;
  }

  @Override public void doClick( View view) {
    fragment.choose(view);
  }
}
