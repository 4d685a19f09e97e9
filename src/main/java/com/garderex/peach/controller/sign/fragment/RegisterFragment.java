/*
 * Sign-up screen that reads an account name and password, checks them and the agreement box, then
 * calls User.signup with a channel read from manifest metadata. A successful sign-up closes the
 * hosting activity with RESULT_OK and sends a login event. The same screen starts QQ, WeChat or
 * Weibo sign-in through LoginHelper, which reports back through onSuccess and onFail. It also
 * opens the agreement web page or the login page. onCreateView binds the views before setupViews
 * and the LoginHelper are created, so every click handler depends on that order having run.
 */
package com.garderex.peach.controller.sign.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dallelix.common.utils.ManifestUtils;
import com.dallelix.common.utils.ServiceUtils;
import com.dallelix.common.utils.ToastHelper;
import com.garderex.peach.R;
import com.garderex.peach.common.controller.BasePage;
import com.garderex.peach.common.controller.WebViewActivity;
import com.garderex.peach.common.manager.ThirdManager;
import com.garderex.peach.common.utils.EventHelper;
import com.garderex.peach.common.view.ToolbarView;
import com.garderex.peach.controller.sign.manager.LoginHelper;
import com.garderex.peach.model.Callback;
import com.garderex.peach.model.User;
import com.orhanobut.logger.Logger;
import com.umeng.analytics.game.UMGameAgent;

public class RegisterFragment extends BasePage implements LoginHelper.OnSSOLoginListener{
    /**
     * The Handler uses the looper of the thread that constructs the fragment;
     * finishActivityDelayed uses it for its single delayed retry.
     */
    private Handler handler = new Handler();

    @Bind(R.id.til_account_name) TextInputLayout accountTextWrapper;
    @Bind(R.id.til_password) TextInputLayout passwordTextWrapper;
    @Bind(R.id.et_account_name) EditText accountTextView;
    @Bind(R.id.et_password) EditText passwordTextView;
    @Bind(R.id.tv_user_agreement) TextView agreementView;
    @Bind(R.id.cb_agreement) CheckBox agreementCheckbox;

    @Bind(R.id.btn_wechat) ImageView ivWeChat;
    @Bind(R.id.btn_sina) ImageView ivSina;

    private LoginHelper loginHelper;

    @Override protected int getLayoutId() {
        return R.layout.fragment_register;
    }

    @Override public ToolbarView configureToolbar(View toolbar) {
        final ToolbarView toolbarView = super.configureToolbar(toolbar);
        toolbarView.setTvToolbarTitle(getString(R.string.title_fragment_signup));
        return toolbarView;
    }

    /**
     * The platform key passed to authorize selects the provider; the outcome arrives later in
     * onSuccess or onFail.
     */
    @OnClick(R.id.btn_qq) void loginWithQQ() {
        loginHelper.authorize("qq");
    }

    @OnClick(R.id.btn_wechat) void loginWithWechat() {
        loginHelper.authorize("weixin");
    }

    @OnClick(R.id.btn_sina) void loginWithSina() {
        loginHelper.authorize("weibo");
    }

    @OnClick(R.id.tv_user_agreement) void goToUserAgreementPage() {
        WebViewActivity.instance(getContext(),
                R.string.useragreenment_fragment_url,
                R.string.user_agreement_fragment_title);
    }
    /**
     * The checks run in order and only the first failure is reported. For example, account "Bob "
     * becomes "bob" and passes, password "12345" then fails the length check, and nothing is sent.
     */
    @OnClick(R.id.btn_next) void register() {
        final String account = getAccount();
        final String password = getPassword();
        // Errors left from an earlier attempt are removed first, so only the current failure is
        // shown.
        clearErrors();

        if (isAccountEmpty()) {
            accountTextWrapper.setError(getString(R.string.error_field_required));
        } else if (isPasswordInvalid()) {
            passwordTextWrapper.setError(getString(R.string.error_invalid_password));
        } else if(!agreementCheckbox.isChecked()) {
            // The box is ticked for the user along with a toast asking them to read the agreement,
            // but signup is only sent on the next tap.
            agreementCheckbox.setChecked(true);
            ToastHelper.sendMsg(getContext(), "请浏览同意用户协议");
        }else {
            changeLoadingView(true);
            // The channel is the manifest meta-data value under the key "leancloud", and it is
            // passed to signup with the credentials.
            final String channel = ManifestUtils.getMataValue(getActivity(), "leancloud");
            User.signup(account, password, channel,new Callback() {
                @Override
                public void success(Object user) {
                    handleSignInSuccess((User) user);
                }

                @Override
                public void failure(int code, String error) {
                    Logger.d("sign in fail");
                    // Every failure code shows one toast and then falls through to
                    // stopLoadingView; 202 means the account already exists, and any other code
                    // not listed gets the generic register_fail text.
                    switch (code){
                        // 0 and 100 both mean the network is unreachable
                        case 0:
                        case 100:
                            ToastHelper.sendMsg(getContext(), getString(R.string.common_network_hint_check_network));
                            break;
                        case 202: ToastHelper.sendMsg(getContext(), getString(R.string.login_fragment_user_exist));
                            break;
                        default:
                            ToastHelper.sendMsg(getContext(), getString(R.string.register_fail));
                    }
                    stopLoadingView();
                }
            });
        }
    }

    /**
     * The order is: stop the spinner and keyboard, close the activity, then send the login event.
     */
    void handleSignInSuccess(User user) {
        Logger.i("sign in success");
        stopLoadingView();
        finishActivityDelayed();
        sendLoginEvent();
    }

    /**
     * setResult and finish are called on what getContext() returns. If that is null, one retry
     * runs after 500 ms and finishes only if a context exists then. There is no further retry.
     */
    final void finishActivityDelayed(){
        if (getContext() == null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getContext() != null) {
                        getContext().setResult(Activity.RESULT_OK);
                        getContext().finish();
                    }
                }
            }, 500);
        } else {
            getContext().setResult(Activity.RESULT_OK);
            getContext().finish();
        }
    }

    final void sendLoginEvent(){
        EventHelper.sendLoginEvent();
    }

    /**
     * Besides hiding the loading view, this dismisses the keyboard through the password field, so
     * both success and failure paths leave the screen without the soft keyboard.
     */
    final void stopLoadingView(){
        changeLoadingView(false);
        ServiceUtils.hideIMM(passwordTextView);
    }

    /**
     * Opens LoginFragment so that a user who already has an account can switch to signing in.
     */
    @OnClick(R.id.btn_login) void login() {
        Logger.i("go register");
        openPagerWithActivity(new LoginFragment(), true);
    }

    @NonNull
    private String getAccount() {
        return accountTextView.getText().toString().trim().toLowerCase();
    }

    @NonNull
    private String getPassword() {
        // Only trimmed, not lowercased, so case in the password is kept.
        return passwordTextView.getText().toString().trim();
    }

    private void clearErrors() {
        accountTextWrapper.setErrorEnabled(false);
        passwordTextWrapper.setErrorEnabled(false);
    }

    private boolean isAccountEmpty() {
        return TextUtils.isEmpty(getAccount());
    }
    /**
     * Length is measured after trimming: "12345" is rejected and "123456" passes, and so does "
     * 123456 ", which trims to six characters.
     */
    private boolean isPasswordInvalid() {
        final String password = getPassword();
        return TextUtils.isEmpty(password) || password.length() < 6;
    }

    @Nullable @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The content view from the base class must exist before binding. setupViews uses the
        // bound fields, and LoginHelper gets this fragment as its listener.
        final View contentView = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, contentView);
        setupViews();
        loginHelper = new LoginHelper(getContext(),this);
        return contentView;
    }

    /**
     * The keyboard is hidden before pausing so it does not stay over whatever screen comes next.
     */
    @Override public void onPause() {
        hideKeyboard();
        super.onPause();
    }

    private void hideKeyboard() {
        ServiceUtils.hideIMM(accountTextView);
        ServiceUtils.hideIMM(passwordTextView);
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        // Unbinding after super releases the bound view fields once the view hierarchy is gone.
        ButterKnife.unbind(this);
    }

    private void setupViews() {
        accountTextView.requestFocus();

        // submitting from the password field triggers registration
        passwordTextView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The R.id.login action id or IME_NULL, which is what the Enter key on a hardware
                // keyboard sends, submits the form; other actions return false and keep their
                // default handling.
                if (actionId == R.id.login || actionId == EditorInfo.IME_NULL) {
                    register();
                    return true;
                }
                return false;
            }
        });
        SpannableString spannableString = new SpannableString(getString(R.string.already_agree_user_contact));
        UnderlineSpan underlineSpan = new UnderlineSpan();
        // The whole agreement text is underlined so it reads as a tappable link.
        spannableString.setSpan(underlineSpan, 0, spannableString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        agreementView.setText(spannableString);

        // When the hasWexinWeiboLogin resource is false, only the Weibo and WeChat buttons are
        // hidden; QQ stays.
        if(!getResources().getBoolean(R.bool.hasWexinWeiboLogin)){
            ivSina.setVisibility(View.GONE);
            ivWeChat.setVisibility(View.GONE);
        }
    }

    /**
     * The id comes from User.current(), not from the user argument. Unlike handleSignInSuccess,
     * this path reports the profile sign-in to UMGameAgent and sets the installation user instead
     * of sending a login event.
     */
    @Override
    public void onSuccess(User user) {
        String userId = User.current().getObjectId();
        UMGameAgent.onProfileSignIn(userId);
        stopLoadingView();
        finishActivityDelayed();
        ThirdManager.setInstallationUser(userId);
    }

    @Override
    public void onFail(String msg) {
        stopLoadingView();
    }
}
