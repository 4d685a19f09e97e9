/*
 * Routes clicks on the register button and the birthday row of a RegisterPersonInfoFragment to its
 * register and popDateDialog methods through debouncing listeners. Only methods are bound and no
 * fields are assigned, so unbind has nothing to clear.
 */
package com.garderex.peach.controller.sign.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.garderex.peach.R;

public class RegisterPersonInfoFragment$$ViewBinder<T extends RegisterPersonInfoFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with this description if the layout lacks btn_register, so that view
    // must be present.
    view = finder.findRequiredView(source, R.id.btn_register, "method 'register'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.register();
      }
    });
    view = finder.findRequiredView(source, R.id.rl_birthday, "method 'popDateDialog'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.popDateDialog();
      }
    });
  }

  @Override public void unbind(T target) {
  }
}
