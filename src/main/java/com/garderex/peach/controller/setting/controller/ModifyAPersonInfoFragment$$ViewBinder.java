/*
 * Binds ModifyAPersonInfoFragment's TextInputLayout field and routes clicks on the submit button
 * to submit() through a debouncing listener that filters rapid repeat taps.
 */
package com.garderex.peach.controller.setting.controller;

import android.support.design.widget.TextInputLayout;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.garderex.peach.R;

public class ModifyAPersonInfoFragment$$ViewBinder<T extends ModifyAPersonInfoFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.til_person_info, "field 'textInputLayout'");
    target.textInputLayout = finder.castView(view, R.id.til_person_info, "field 'textInputLayout'");
    view = finder.findRequiredView(source, R.id.btn_submit, "method 'submit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.submit();
      }
    });
  }

  /**
   * Clears only the field; the submit listener stays on the button.
   */
  @Override public void unbind(T target) {
    target.textInputLayout = null;
  }
}
