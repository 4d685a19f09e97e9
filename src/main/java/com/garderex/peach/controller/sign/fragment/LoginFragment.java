/*
 * Shows the account and password login page and turns its input into calls on LoginHelper.
 * onCreateView binds the views and sets up focus, the keyboard submit action and the optional
 * third-party buttons. It then builds the LoginHelper with this fragment as its listener. Form
 * login validates the trimmed fields and shows a loading view before the request, and the
 * third-party buttons pass a provider key to authorize. LoginHelper reports back through onSuccess
 * or onFail, and on success the context is finished with RESULT_OK.
 */
package com.garderex.peach.controller.sign.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dallelix.common.utils.ServiceUtils;
import com.garderex.peach.R;
import com.garderex.peach.common.controller.BasePage;
import com.garderex.peach.common.manager.ThirdManager;
import com.garderex.peach.common.view.ToolbarView;
import com.garderex.peach.controller.sign.manager.LoginHelper;
import com.garderex.peach.model.User;
import com.orhanobut.logger.Logger;

public class LoginFragment extends BasePage implements LoginHelper.OnSSOLoginListener {
  @Bind(R.id.til_account_name) TextInputLayout accountTextWrapper;
  @Bind(R.id.til_password) TextInputLayout passwordTextWrapper;
  @Bind(R.id.et_account_name) EditText accountTextView;
  @Bind(R.id.et_password) EditText passwordTextView;
  @Bind(R.id.btn_wechat) ImageView ivWeChat;
  @Bind(R.id.btn_sina) ImageView ivSina;
  /**
   * Created with the fragment, so it posts to the looper of the thread that built it; used only
   * for the delayed finish in onSuccess.
   */
  private Handler handler = new Handler();
  private LoginHelper loginHelper;

  @Override protected int getLayoutId() {
    return R.layout.fragment_login;
  }

  @Override public ToolbarView configureToolbar(View layout) {
    ToolbarView toolbar = super.configureToolbar(layout);
    toolbar.setTvToolbarTitle(getString(R.string.title_fragment_login));
    return toolbar;
  }

  @OnClick(R.id.btn_qq) void loginWithQQ() {
    loginHelper.authorize("qq");
  }

  @OnClick(R.id.btn_wechat) void loginWithWechat() {
    loginHelper.authorize("weixin");
  }

  @OnClick(R.id.btn_sina) void loginWithSina() {
    loginHelper.authorize("weibo");
  }

  /**
   * Errors from an earlier attempt are cleared first, and at most one error is shown: an empty
   * account wins over a bad password. The loading view is turned on only when a request is sent,
   * and hideLoading in onSuccess or onFail turns it off.
   */
  @OnClick(R.id.btn_login) void login() {
    String account = getAccount();
    String password = getPassword();
    clearErrors();

    if (isAccountEmpty()) {
      accountTextWrapper.setError(getString(R.string.error_field_required));
    } else if (isPasswordInvalid()) {
      passwordTextWrapper.setError(getString(R.string.error_invalid_password));
    } else {
      changeLoadingView(true);
      loginHelper.normalLogin(account, password);
    }
  }

  /**
   * Does nothing when getContext() is null, so the single delayed retry from onSuccess finishes
   * nothing if the fragment is still detached by then.
   */
  final void finishWithResult() {
    if (getContext() != null) {
      getContext().setResult(Activity.RESULT_OK);
      getContext().finish();
    }
  }

  private void hideLoading() {
    changeLoadingView(false);
    ServiceUtils.hideIMM(passwordTextView);
  }

  @OnClick(R.id.btn_register) void register() {
    Logger.i("go register");
    hideKeyboard();
    openPagerWithActivity(new RegisterFragment(), true);
  }

  /**
   * Trimmed and lower-cased, so "  AbC " is sent as "abc"; the password keeps its case.
   */
  @NonNull private String getAccount() {
    return accountTextView.getText().toString().trim().toLowerCase();
  }

  @NonNull private String getPassword() {
    return passwordTextView.getText().toString().trim();
  }

  @Nullable @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View view = super.onCreateView(inflater, container, savedInstanceState);
    // Binding must come before initViews, which uses the bound fields.
    ButterKnife.bind(this, view);
    initViews();
    loginHelper = new LoginHelper(getContext(), this);
    return view;
  }

  private void initViews() {
    accountTextView.requestFocus();
    passwordTextView.setOnEditorActionListener(new PasswordEditorActionListener(this));
    // When this flag is false, only the sina and wechat buttons are hidden; the QQ button stays
    // visible.
    boolean hasWexinWeiboLogin = getResources().getBoolean(R.bool.hasWexinWeiboLogin);
    if (!hasWexinWeiboLogin) {
      ivSina.setVisibility(View.GONE);
      ivWeChat.setVisibility(View.GONE);
    }
  }

  private void clearErrors() {
    accountTextWrapper.setErrorEnabled(false);
    passwordTextWrapper.setErrorEnabled(false);
  }

  private boolean isAccountEmpty() {
    return TextUtils.isEmpty(getAccount());
  }

  /**
   * Measured after trimming: "abc12" (5 characters) is rejected, "abc123" passes, and " 12345 " is
   * rejected because it trims to 5 characters.
   */
  private boolean isPasswordInvalid() {
    String password = getPassword();
    return TextUtils.isEmpty(password) || password.length() < 6;
  }

  @Override
  public void onPause() {
    hideKeyboard();
    super.onPause();
  }

  private void hideKeyboard() {
    ServiceUtils.hideIMM(accountTextView);
    ServiceUtils.hideIMM(passwordTextView);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    ButterKnife.unbind(this);
  }

  /**
   * Hides the loading view and keyboard first, then links ThirdManager's installation to the
   * object id of User.current().
   */
  @Override public void onSuccess(User user) {
    hideLoading();
    ThirdManager.setInstallationUser(User.current().getObjectId());
    if (getActivity() == null) {
      // Not attached yet: retry finishing a little later.
      handler.postDelayed(new FinishWithResultRunnable(this), 500);
    } else {
      finishWithResult();
    }
  }

  @Override public void onFail(String failReason) {
    hideLoading();
  }

  // Submits the login form from the keyboard's action key.
  static class PasswordEditorActionListener implements TextView.OnEditorActionListener {
    PasswordEditorActionListener(LoginFragment fragment) {
      this.fragment = fragment;
    }

    final LoginFragment fragment;

    @Override	public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
      boolean isHandle = false;
      // 0 is the action id sent when the Enter key triggers the editor without an IME action, and
      // R.id.login matches the keyboard's configured action. Returning true consumes the event,
      // while any other action falls through to default handling.
      if (id == R.id.login || id == 0) {
        this.fragment.login();
        isHandle = true;
      }
      return isHandle;
    }
  }

  /**
   * Holds the fragment so that the posted finish can run after the 500 ms delay.
   */
  static class FinishWithResultRunnable implements Runnable {
    FinishWithResultRunnable(LoginFragment fragment) {
      this.fragment = fragment;
    }

    final LoginFragment fragment;

    @Override	public void run() {
      fragment.finishWithResult();
    }
  }
}
