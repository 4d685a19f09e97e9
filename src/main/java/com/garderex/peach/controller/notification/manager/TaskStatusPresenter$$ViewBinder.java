/*
 * Connects TaskStatusPresenter's four TextView fields to views found by id in the source view, and
 * routes attend-button clicks to clickAttend through a debouncing listener. ButterKnife.bind calls
 * bind, and unbind clears the fields again.
 */
package com.garderex.peach.controller.notification.manager;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.garderex.peach.R;

// Generated code from Butter Knife. Do not modify!
public class TaskStatusPresenter$$ViewBinder<T extends TaskStatusPresenter> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if an id is absent, so the layout given to TaskStatusPresenter must
    // contain all four views.
    view = finder.findRequiredView(source, R.id.tv_gold_count, "field 'currentGoldCountView'");
    target.currentGoldCountView = finder.castView(view, R.id.tv_gold_count, "field 'currentGoldCountView'");
    view = finder.findRequiredView(source, R.id.tv_continue_attend_count, "field 'continueAttendCountView'");
    target.continueAttendCountView = finder.castView(view, R.id.tv_continue_attend_count, "field 'continueAttendCountView'");
    view = finder.findRequiredView(source, R.id.tv_attend_btn, "field 'attendBtn' and method 'clickAttend'");
    target.attendBtn = finder.castView(view, R.id.tv_attend_btn, "field 'attendBtn'");
    // DebouncingOnClickListener drops clicks that arrive before the previous one has been handled,
    // which limits repeated attend taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.clickAttend();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_sign_in, "field 'signInTextView'");
    target.signInTextView = finder.castView(view, R.id.tv_sign_in, "field 'signInTextView'");
  }

  @Override public void unbind(T target) {
    // Nulling the fields drops the presenter's references to the views once it is released.
    target.currentGoldCountView = null;
    target.continueAttendCountView = null;
    target.attendBtn = null;
    target.signInTextView = null;
  }
}
