/*
 * Wires SmsVerifyFragment's phone field, send-SMS text and code field into the fragment. Taps on
 * the send text and the next button go through debounced listeners to the fragment's single
 * onClick. unbind clears only the three fields; the next button has no field and is looked up only
 * to attach its listener.
 */
package com.garderex.peach.controller.anchor.controller;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.garderex.peach.R;

public class SmsVerifyFragment$$ViewBinder<T extends SmsVerifyFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    target.etPhone = finder.castView(finder.findRequiredView(source, R.id.et_phone, "field \'etPhone\'"), R.id.et_phone, "field \'etPhone\'");
    // This view is both a field and a click target, so a failed lookup reports both bindings at
    // once.
    View view = finder.findRequiredView(source, R.id.tv_send_sms, "field \'tvSendSms\' and method 'onClick'");
    target.tvSendSms = finder.castView(view, R.id.tv_send_sms, "field \'tvSendSms\'");
    view.setOnClickListener(new SendSmsClickListener(this, target));
    target.etSms = finder.castView(finder.findRequiredView(source, R.id.et_sms, "field \'etSms\'"), R.id.et_sms, "field \'etSms\'");
    ((View)finder.findRequiredView(source, R.id.btn_next, "method 'onClick'")).setOnClickListener(new NextClickListener(this, target));
  }

  @Override
  public void unbind(T target) {
    target.etPhone = null;
    target.tvSendSms = null;
    target.etSms = null;
  }

  /**
   * Both listener classes forward unchanged; SmsVerifyFragment.onClick distinguishes them by view
   * id.
   */
  static class SendSmsClickListener extends DebouncingOnClickListener {
    final SmsVerifyFragment$$ViewBinder binder;

    final SmsVerifyFragment target;

    SendSmsClickListener(SmsVerifyFragment$$ViewBinder binder, SmsVerifyFragment target) {
      this.binder = binder;
      this.target = target;
    }

    @Override
    public void doClick(View view) {
      this.target.onClick(view);
    }
  }

  static class NextClickListener extends DebouncingOnClickListener {
    final SmsVerifyFragment$$ViewBinder binder;

    final SmsVerifyFragment target;

    NextClickListener(SmsVerifyFragment$$ViewBinder binder, SmsVerifyFragment target) {
      this.binder = binder;
      this.target = target;
    }

    @Override
    public void doClick(View view) {
      this.target.onClick(view);
    }
  }
}
