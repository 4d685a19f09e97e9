/*
 * Phone verification step of the anchor application. The user enters a number and taps send, and
 * SmsVerifyer texts a random four-digit code in the background; the user then types the code and
 * continues. The fragment remembers the code and the phone it went to, and next succeeds only when
 * the typed code and the current phone field match both. It then stores the phone in the host
 * activity's attrList and opens PersonalInfoFragment. After a successful send, a Timer-driven
 * countdown posted through handler locks the send button; stopping the page or a successful check
 * resets it.
 */
package com.garderex.peach.controller.anchor.controller;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dallelix.common.utils.ServiceUtils;
import com.dallelix.common.utils.ToastHelper;
import com.garderex.peach.R;
import com.garderex.peach.common.controller.BasePage;
import com.garderex.peach.common.view.ToolbarView;
import com.garderex.peach.controller.anchor.utils.SmsVerifyer;

import java.security.SecureRandom;
import java.util.Timer;
import java.util.TimerTask;

public class SmsVerifyFragment extends BasePage {
    /**
     * Argument key written by instance and read back in onCreate.
     */
    public static final String PHONE = "phone";

    @Bind(R.id.et_phone) EditText etPhone;
    @Bind(R.id.tv_send_sms) TextView tvSendSms;
    @Bind(R.id.et_sms) EditText etSms;

    /**
     * Prefill value from the arguments; it stays null when instance was given an empty phone.
     */
    private String phone;
    private Timer timer;
    /**
     * Replaced on every send tap, so only the most recently generated code is accepted.
     */
    private String verifyCode;
    /** The phone number that verifyCode was sent to. */
    private String verifyPhone;
    /**
     * A Handler created without a looper binds to the constructing thread, so CountdownTick runs
     * wherever the fragment was built.
     */
    Handler handler = new Handler();
    /**
     * Seconds shown on the send button; CountdownTick decrements it and resetSendButton restores
     * it to 60.
     */
    int countdown = 60;

    public SmsVerifyFragment() {
    }

    @Override protected int getLayoutId() {
        return R.layout.fragment_apply_live_achor_sms;
    }

    @Override public ToolbarView configureToolbar(View rootView) {
        ToolbarView toolbarView = super.configureToolbar(rootView);
        toolbarView.setTvToolbarTitle("验证手机");

        return toolbarView;
    }

    public static SmsVerifyFragment instance(String phone) {
        SmsVerifyFragment fragment = new SmsVerifyFragment();
        // A null or empty phone leaves the fragment without arguments, so onCreate keeps phone
        // null and no prefill happens.
        if (!TextUtils.isEmpty(phone)) {
            Bundle bundle = new Bundle();
            bundle.putString(PHONE, phone);
            fragment.setArguments(bundle);
        }

        return fragment;
    }

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            this.phone = getArguments().getString(PHONE);
        }
    }

    @Nullable
    @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        ButterKnife.bind(this, rootView);
        ButterKnife.findById(rootView, R.id.rl_back).setOnClickListener(new BackClickListener(this));

        if (!TextUtils.isEmpty(phone)) {
            etPhone.setText(phone);
        }

        // constant comparison: the prefill branch is never taken in this build
        if ("baidu".equals("debug")) {
            etPhone.setText("13000000000");
        } else {
            ServiceUtils.showIMM(etPhone);
        }

        return rootView;
    }

    @Override public void onStop() {
        super.onStop();

        // Stopping cancels any running countdown so the timer stops posting while hidden, and the
        // send button is usable again on return.
        resetSendButton();
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    final void startCountdown() {
        // Cancelling first keeps at most one timer running, so repeated sends never make the
        // countdown fall two steps per second.
        cancelTimer();
        tvSendSms.setSelected(true);
        tvSendSms.setTextColor(getResources().getColor(R.color.grey_3));
        tvSendSms.setClickable(false);

        timer = new Timer();
        // A zero delay makes the first tick run at once, so the button shows 60 immediately, with
        // further ticks every 1000 ms.
        timer.schedule(new CountdownTask(this), 0, 1000);
    }

    final void resetSendButton() {
        cancelTimer();
        // Restoring 60 here lets the next countdown start full whether the previous one finished
        // or was interrupted.
        countdown = 60;
        tvSendSms.setSelected(false);
        tvSendSms.setClickable(true);
        tvSendSms.setTextColor(getResources().getColor(R.color.white));
        tvSendSms.setText(getString(R.string.send_sms));
    }

    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private String generateVerifyCode() {
        // four-digit code, 1000..9999
        int code = new SecureRandom().nextInt(9000) + 1000;
        verifyCode = String.valueOf(code);

        // constant comparison: the prefill branch is never taken in this build
        if ("baidu".equals("debug")) {
            etSms.setText(verifyCode);
        }

        return verifyCode;
    }

    @OnClick({R.id.tv_send_sms, R.id.btn_next}) public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_send_sms:
                String phone = getInputPhone();
                // generateVerifyCode runs before the phone check, so every send tap replaces
                // verifyCode whether or not a message is actually sent.
                String smsText = "尊敬的客户，您的验证码是：" + generateVerifyCode() + "【露露】";
                if (isValidPhone(phone)) {
                    changeLoadingView(true);
                    // Recorded before the send result is known; it ties the current code to this
                    // number for the next-button check.
                    verifyPhone = phone;
                    SmsVerifyer.sendInBackground(getActivity(), phone, smsText, new SendSmsCallback(this));
                } else {
                    ToastHelper.sendMsg(getActivity(), "手机号错误");
                }
                break;

            case R.id.btn_next:
                String inputCode = etSms.getText().toString();

                if (TextUtils.isEmpty(inputCode)) {
                    ToastHelper.sendMsg(getActivity(), "验证码不能为空！");
                } else if (!(inputCode.equals(verifyCode)) || !getInputPhone().equals(verifyPhone)) {
                    ToastHelper.sendMsg(getActivity(), "验证码错误！");
                } else {
                    // Resetting cancels the countdown timer before the page moves on.
                    resetSendButton();
                    ((ApplyLiveAnchorBaseActivity) getActivity()).attrList.put("phone", getInputPhone());
                    ServiceUtils.hideIMM(etSms);
                    openPagerWithActivity(PersonalInfoFragment.instance(PersonalInfoFragment.TYPE_APPLY), true);
                }
                break;
        }
    }

    private String getInputPhone() {
        // Trimming keeps surrounding spaces from failing the length check or breaking the
        // comparison with verifyPhone.
        return etPhone.getText().toString().trim();
    }

    private boolean isValidPhone(String phone) {
        // Only the length is checked: any eleven characters pass, and ten or twelve fail.
        return !TextUtils.isEmpty(phone) && phone.length() == 11;
    }

    static class BackClickListener implements View.OnClickListener {
        final SmsVerifyFragment fragment;

        BackClickListener(SmsVerifyFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            // Finishes the whole host activity, not just this page.
            this.fragment.getActivity().finish();
        }
    }

    static class SendSmsCallback implements SmsVerifyer.Callback {
        final SmsVerifyFragment fragment;

        SendSmsCallback(SmsVerifyFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void success(String msg) {
            this.fragment.changeLoadingView(false);
            ToastHelper.sendMsg(this.fragment.getContext(), msg);
            // The countdown starts only after a successful send, so after a failed send the button
            // stays clickable.
            this.fragment.startCountdown();
        }

        @Override
        public void error(int status, String errorMsg) {
            this.fragment.changeLoadingView(false);
            // Status 0 carries a message shown directly; any other status is passed to
            // SmsVerifyer.handleErrorStaus to handle.
            if (status == 0) {
                ToastHelper.sendMsg(this.fragment.getContext(), errorMsg);
            } else {
                SmsVerifyer.handleErrorStaus(this.fragment.getContext(), status);
            }
        }
    }

    static class CountdownTask extends TimerTask {
        final SmsVerifyFragment fragment;

        CountdownTask(SmsVerifyFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void run() {
            // countdown updates must run on the main thread
            this.fragment.handler.post(new CountdownTick(this));
        }

        static class CountdownTick implements Runnable {
            final CountdownTask task;

            CountdownTick(CountdownTask task) {
                this.task = task;
            }

            @Override
            public void run() {
                // Trace: the ticks show 60, 59, ..., 1 while decrementing, and the tick that finds
                // 0 resets the button, so the send button stays locked for about 60 seconds.
                if (this.task.fragment.countdown == 0) {
                    this.task.fragment.resetSendButton();
                } else {
                    this.task.fragment.tvSendSms.setText(String.format("( %1$ds )重新发送", this.task.fragment.countdown));
                    this.task.fragment.countdown--;
                }
            }
        }
    }
}
