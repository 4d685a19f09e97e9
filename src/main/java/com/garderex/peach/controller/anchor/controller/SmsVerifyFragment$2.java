package com.garderex.peach.controller.anchor.controller;

import com.dallelix.common.utils.ToastHelper;
import com.garderex.peach.controller.anchor.utils.SmsVerifyer;

class SmsVerifyFragment$2 implements SmsVerifyer.Callback {
            final SmsVerifyFragment fragment;

            SmsVerifyFragment$2(SmsVerifyFragment fragment) {
                this.fragment = fragment;
            }

            @Override
            public void success(String msg) {
                this.fragment.changeLoadingView(false);
                ToastHelper.sendMsg(this.fragment.getContext(), msg);
                this.fragment.startCountdown();
            }

            @Override
            public void error(int status, String errorMsg) {
                this.fragment.changeLoadingView(false);
                if (status == 0) {
                    ToastHelper.sendMsg(this.fragment.getContext(), errorMsg);
                } else {
                    SmsVerifyer.handleErrorStaus(this.fragment.getContext(), status);
                }
            }
        }
