/*
 * Binds the registration screen's views into a RegisterFragment's fields and routes its clicks to
 * that fragment's methods. bind looks up each id in source with findRequiredView, casts it with
 * castView to the field's type, and, for clickable ids, attaches a DebouncingOnClickListener that
 * calls the matching target method. bind must run before the fragment reads any bound field.
 * unbind clears the eight fields but leaves the listeners on the views.
 */
package com.garderex.peach.controller.sign.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.garderex.peach.R;

public class RegisterFragment$$ViewBinder<T extends RegisterFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The last argument names the field or method that needs this view, and it is used in the
    // error raised when the id is missing from source, so a layout without til_account_name fails
    // right here.
    view = finder.findRequiredView(source, R.id.til_account_name, "field 'accountTextWrapper'");
    target.accountTextWrapper = finder.castView(view, R.id.til_account_name, "field 'accountTextWrapper'");
    view = finder.findRequiredView(source, R.id.til_password, "field 'passwordTextWrapper'");
    target.passwordTextWrapper = finder.castView(view, R.id.til_password, "field 'passwordTextWrapper'");
    view = finder.findRequiredView(source, R.id.et_account_name, "field 'accountTextView'");
    target.accountTextView = finder.castView(view, R.id.et_account_name, "field 'accountTextView'");
    view = finder.findRequiredView(source, R.id.et_password, "field 'passwordTextView'");
    target.passwordTextView = finder.castView(view, R.id.et_password, "field 'passwordTextView'");
    // One lookup serves both the agreementView field and the goToUserAgreementPage click, which is
    // why the description names both.
    view = finder.findRequiredView(source, R.id.tv_user_agreement, "field 'agreementView' and method 'goToUserAgreementPage'");
    target.agreementView = finder.castView(view, R.id.tv_user_agreement, "field 'agreementView'");
    // A debouncing listener drops a click that arrives right after another, so a quick double tap
    // does not open the agreement page twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.goToUserAgreementPage();
      }
    });
    view = finder.findRequiredView(source, R.id.cb_agreement, "field 'agreementCheckbox'");
    target.agreementCheckbox = finder.castView(view, R.id.cb_agreement, "field 'agreementCheckbox'");
    view = finder.findRequiredView(source, R.id.btn_wechat, "field 'ivWeChat' and method 'loginWithWechat'");
    target.ivWeChat = finder.castView(view, R.id.btn_wechat, "field 'ivWeChat'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.loginWithWechat();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_sina, "field 'ivSina' and method 'loginWithSina'");
    target.ivSina = finder.castView(view, R.id.btn_sina, "field 'ivSina'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.loginWithSina();
      }
    });
    // The QQ, next and login buttons are bound only to methods and have no fields, so unbind has
    // nothing to clear for them.
    view = finder.findRequiredView(source, R.id.btn_qq, "method 'loginWithQQ'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.loginWithQQ();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_next, "method 'register'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.register();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_login, "method 'login'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.login();
      }
    });
  }

  /**
   * Only the field references are nulled; the listeners set in bind stay attached and still hold
   * target.
   */
  @Override public void unbind(T target) {
    target.accountTextWrapper = null;
    target.passwordTextWrapper = null;
    target.accountTextView = null;
    target.passwordTextView = null;
    target.agreementView = null;
    target.agreementCheckbox = null;
    target.ivWeChat = null;
    target.ivSina = null;
  }
}
