package com.garderex.peach.controller.anchor.controller;

class SmsVerifyFragment$3$1 implements Runnable {
        final SmsVerifyFragment$3 task;

        SmsVerifyFragment$3$1(SmsVerifyFragment$3 task) {
            this.task = task;
        }

        @Override
        public void run() {
            if (this.task.fragment.countdown == 0) {
                this.task.fragment.resetSendButton();
            } else {
                this.task.fragment.tvSendSms.setText(String.format("( %1$ds )重新发送", this.task.fragment.countdown));
                SmsVerifyFragment smsVerifyFragment = this.task.fragment;
                smsVerifyFragment.countdown--;
            }
        }
    }
