/*
 * Attaches a debounced listener to the back-to-top button that calls
 * WaitingVerifyFragment.backToTop. The fragment has no bound fields, so unbind has nothing to
 * clear.
 */
package com.garderex.peach.controller.anchor.controller;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.garderex.peach.R;

public class WaitingVerifyFragment$$ViewBinder<T extends WaitingVerifyFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    ((View)finder.findRequiredView(source, R.id.btn_back_to_top, "method 'backToTop'")).setOnClickListener(new BackToTopClickListener(this, target));
  }

  @Override
  public void unbind(T target) {}

  /**
   * Holds the target so each click reaches that fragment instance's backToTop.
   */
  static class BackToTopClickListener extends DebouncingOnClickListener {
    final WaitingVerifyFragment$$ViewBinder binder;

    final WaitingVerifyFragment target;

    BackToTopClickListener(WaitingVerifyFragment$$ViewBinder binder, WaitingVerifyFragment target) {
      this.binder = binder;
      this.target = target;
    }

    @Override
    public void doClick(View view) {
      this.target.backToTop();
    }
  }
}
