/*
 * Wires ModifyInfoFragment's input and input layout to its fields, and routes clicks on the submit
 * button to onClick. findRequiredView fails with the quoted field or method description when an id
 * is absent from the inflated layout.
 */
package com.garderex.peach.common.controller;

import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.garderex.peach.R;

public class ModifyInfoFragment$$ViewBinder<T extends ModifyInfoFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    target.etPersonInfo = finder.castView(finder.findRequiredView(source, R.id.et_person_info, "field 'etPersonInfo'"), R.id.et_person_info, "field 'etPersonInfo'");
    target.tilPersonInfo = finder.castView(finder.findRequiredView(source, R.id.til_person_info, "field 'tilPersonInfo'"), R.id.til_person_info, "field 'tilPersonInfo'");
    View view;
    view = finder.findRequiredView(source, R.id.btn_submit, "method 'onClick'");
    // DebouncingOnClickListener drops clicks arriving right after a handled one, so rapid taps do
    // not submit twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  /**
   * Only the two view fields are nulled; the click listener is left on the button.
   */
  @Override public void unbind(T target) {
    target.etPersonInfo = null;
    target.tilPersonInfo = null;
  }
}
