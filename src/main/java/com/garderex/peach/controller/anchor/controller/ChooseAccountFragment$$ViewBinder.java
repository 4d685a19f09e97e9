/*
 * Connects ChooseAccountFragment to its layout. bind looks up the required anchor and
 * tv_empty_holder views by id, casts them into the fragment's fields, and puts a debounced
 * listener on btn_add that calls onClick. unbind clears the two fields but leaves the button's
 * listener in place.
 */
package com.garderex.peach.controller.anchor.controller;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.garderex.peach.R;

public class ChooseAccountFragment$$ViewBinder<T extends ChooseAccountFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.anchor, "field 'anchor'");
    target.anchor = finder.castView(view, R.id.anchor, "field 'anchor'");
    view = finder.findRequiredView(source, R.id.tv_empty_holder, "field 'tvEmptyHolder'");
    target.tvEmptyHolder = finder.castView(view, R.id.tv_empty_holder, "field 'tvEmptyHolder'");
    // btn_add is looked up only to attach the listener, and no field keeps it, so unbind has
    // nothing to clear for it.
    view = finder.findRequiredView(source, R.id.btn_add, "method 'onClick'");
    view.setOnClickListener(new AddClickListener(this, target));
  }

  @Override public void unbind(T target) {
    target.anchor = null;
    target.tvEmptyHolder = null;
  }

  /**
   * The debouncing base class drops repeat clicks that come in quick succession, so a double tap
   * calls onClick once.
   */
  static class AddClickListener extends DebouncingOnClickListener {
    final ChooseAccountFragment$$ViewBinder binder;
    final ChooseAccountFragment target;

    AddClickListener(ChooseAccountFragment$$ViewBinder binder, ChooseAccountFragment target) {
      this.binder = binder;
      this.target = target;
    }

    @Override
    public void doClick(View view) {
      this.target.onClick();
    }
  }
}
