/*
 * Connects GetCashFragment to its layout. bind looks up six required views by id, casts each into
 * the matching fragment field, and then puts a debounced listener on btn_get_cash that calls
 * submitCash. unbind sets those six fields back to null, while the button keeps its listener. Each
 * message string names the field or method it is for, for the error raised when that view is
 * missing.
 */
package com.garderex.peach.controller.anchor.controller;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.garderex.peach.R;

public class GetCashFragment$$ViewBinder<T extends GetCashFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_account, "field 'etAccount'");
    target.etAccount = finder.castView(view, R.id.et_account, "field 'etAccount'");
    view = finder.findRequiredView(source, R.id.et_input, "field 'etInput'");
    target.etInput = finder.castView(view, R.id.et_input, "field 'etInput'");
    view = finder.findRequiredView(source, R.id.til_account, "field 'tilAccount'");
    target.tilAccount = finder.castView(view, R.id.til_account, "field 'tilAccount'");
    view = finder.findRequiredView(source, R.id.tv_current_gold, "field 'tvCurrentGold'");
    target.tvCurrentGold = finder.castView(view, R.id.tv_current_gold, "field 'tvCurrentGold'");
    view = finder.findRequiredView(source, R.id.ll_transform, "field 'llTransfrom'");
    target.llTransfrom = finder.castView(view, R.id.ll_transform, "field 'llTransfrom'");
    view = finder.findRequiredView(source, R.id.tv_rmb, "field 'tvRMB'");
    target.tvRMB = finder.castView(view, R.id.tv_rmb, "field 'tvRMB'");
    // btn_get_cash is looked up only to attach the listener, and no field holds it, so unbind has
    // nothing to clear for it.
    view = finder.findRequiredView(source, R.id.btn_get_cash, "method 'onClick'");
    view.setOnClickListener(new GetCashClickListener(this, target));
  }

  @Override public void unbind(T target) {
    target.etAccount = null;
    target.etInput = null;
    target.tilAccount = null;
    target.tvCurrentGold = null;
    target.llTransfrom = null;
    target.tvRMB = null;
  }

  /**
   * Repeat clicks in quick succession are dropped, so a double tap calls submitCash once.
   */
  static class GetCashClickListener extends DebouncingOnClickListener {
    final GetCashFragment$$ViewBinder binder;
    final GetCashFragment target;

    GetCashClickListener(GetCashFragment$$ViewBinder binder, GetCashFragment target) {
      this.binder = binder;
      this.target = target;
    }

    @Override
    public void doClick(View view) {
      this.target.submitCash();
    }
  }
}
