package com.garderex.peach.controller.anchor.controller;

import java.util.TimerTask;

class SmsVerifyFragment$3 extends TimerTask {
        final SmsVerifyFragment fragment;

        SmsVerifyFragment$3(SmsVerifyFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void run() {
            // countdown updates must run on the main thread
            this.fragment.handler.post(new SmsVerifyFragment$3$1(this));
        }
    }
