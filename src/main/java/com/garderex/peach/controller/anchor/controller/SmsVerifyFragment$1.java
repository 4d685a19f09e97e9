package com.garderex.peach.controller.anchor.controller;

import android.view.View;

class SmsVerifyFragment$1 implements View.OnClickListener {
      final SmsVerifyFragment fragment;

      SmsVerifyFragment$1(SmsVerifyFragment fragment) {
          this.fragment = fragment;
      }

      @Override
      public void onClick(View v) {
          this.fragment.getActivity().finish();
      }
  }
