/*
 * Binds GoldStoreFragment's three view fields from the given source view and wires clicks on the
 * feedback text view to onClickFeedback. Every lookup is required, so a layout missing any of the
 * four ids fails at bind time.
 */
package com.garderex.peach.controller.setting.controller;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.garderex.peach.R;

public class GoldStoreFragment$$ViewBinder<T extends GoldStoreFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_current_remain_balance_value, "field 'currentBalanceValueView'");
    target.currentBalanceValueView = finder.castView(view, R.id.tv_current_remain_balance_value, "field 'currentBalanceValueView'");
    view = finder.findRequiredView(source, R.id.ll_rootView, "field 'rootView'");
    target.rootView = finder.castView(view, R.id.ll_rootView, "field 'rootView'");
    view = finder.findRequiredView(source, R.id.ll_content, "field 'contentLayout'");
    target.contentLayout = finder.castView(view, R.id.ll_content, "field 'contentLayout'");
    view = finder.findRequiredView(source, R.id.tv_feedback, "method 'onClickFeedback'");
    // DebouncingOnClickListener filters quick repeated taps before calling onClickFeedback.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickFeedback();
      }
    });
  }

  /**
   * Only the three fields are cleared; the click listener set in bind stays attached to the
   * feedback view.
   */
  @Override public void unbind(T target) {
    target.currentBalanceValueView = null;
    target.rootView = null;
    target.contentLayout = null;
  }
}
