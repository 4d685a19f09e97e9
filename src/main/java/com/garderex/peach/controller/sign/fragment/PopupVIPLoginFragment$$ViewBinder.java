/*
 * Wires the three tappable views of the VIP login popup to the fragment's handlers, after the
 * parent binder has bound its own views. Each view is looked up as required, so a layout lacking
 * one of these ids stops binding with an error naming the method instead of leaving a null.
 * DebouncingOnClickListener drops rapid repeat taps.
 */
package com.garderex.peach.controller.sign.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.garderex.peach.R;

public class PopupVIPLoginFragment$$ViewBinder<T extends PopupVIPLoginFragment> extends PhotoPopOutFragment$$ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.tv_become_vip, "method 'becomeVIP'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.becomeVIP();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_glance, "method 'glance'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.glance();
      }
    });
    view = finder.findRequiredView(source, R.id.ll_gold_store, "method 'gotoGoldStore'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoGoldStore();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // No views are stored as fields here, so unbinding only needs the parent's cleanup.
    super.unbind(target);
  }
}
