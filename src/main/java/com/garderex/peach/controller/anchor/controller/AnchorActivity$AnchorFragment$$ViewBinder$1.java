package com.garderex.peach.controller.anchor.controller;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Debounced forwarder for the help button.
 */
class AnchorActivity$AnchorFragment$$ViewBinder$1 extends DebouncingOnClickListener {
  final AnchorActivity$AnchorFragment$$ViewBinder binder;
  final AnchorActivity.AnchorFragment fragment;

  AnchorActivity$AnchorFragment$$ViewBinder$1(AnchorActivity$AnchorFragment$$ViewBinder binder, AnchorActivity.AnchorFragment fragment)
  {
    this.binder = binder;
    this.fragment = fragment;
  }

  @Override
  public void doClick(View view)
  {
    this.fragment.onClick(view);
  }
}
