/*
 * Wires the settings page to its layout. It stores the user-agreement container on the target. It
 * then attaches debounced click listeners that call the target's handlers for the version check,
 * user agreement, about us, feedback and logout. Each lookup is required, so the layout must
 * contain all six ids for binding to succeed.
 */
package com.garderex.peach.controller.setting.controller;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.garderex.peach.R;

public class SettingFragment$$ViewBinder<T extends SettingFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // ll_user_agreement is a separate view from the clickable rl_user_agreement row; the fragment
    // keeps it only to hide it.
    view = finder.findRequiredView(source, R.id.ll_user_agreement, "field 'llUseragreement'");
    target.llUseragreement = finder.castView(view, R.id.ll_user_agreement, "field 'llUseragreement'");
    view = finder.findRequiredView(source, R.id.rl_check_up, "method 'checkUpAppVersion'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.checkUpAppVersion();
      }
    });
    view = finder.findRequiredView(source, R.id.rl_user_agreement, "method 'openUserAgreementPage'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.openUserAgreementPage();
      }
    });
    view = finder.findRequiredView(source, R.id.rl_about_us, "method 'openAboutUsPage'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.openAboutUsPage();
      }
    });
    view = finder.findRequiredView(source, R.id.rl_feedback, "method 'openFeedbackPage'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.openFeedbackPage();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_logout, "method 'logout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.logout();
      }
    });
  }

  /**
   * Only the one stored field is cleared; the click listeners set in bind stay on the views.
   */
  @Override public void unbind(T target) {
    target.llUseragreement = null;
  }
}
