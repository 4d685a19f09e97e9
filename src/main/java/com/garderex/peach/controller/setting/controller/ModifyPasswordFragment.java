/*
 * Changes the signed-in user's password. submit clears both fields' errors, checks each field with
 * ModifyInfoHelper.basicVerify, and sends the trimmed old and new values through User.setPassword
 * while a loading view shows. On success it hides the keyboard, shows a toast and closes the page.
 * On failure it either marks the old-password field or toasts the error code.
 */
package com.garderex.peach.controller.setting.controller;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.dallelix.common.utils.ServiceUtils;
import com.dallelix.common.utils.ToastHelper;
import com.garderex.peach.R;
import com.garderex.peach.common.controller.BasePage;
import com.garderex.peach.common.utils.CallbackHelper;
import com.garderex.peach.common.view.ToolbarView;
import com.garderex.peach.controller.anchor.utils.ModifyInfoHelper;
import com.garderex.peach.model.Callback;
import com.garderex.peach.model.User;

/**
 * 修改密码: the old password and the new one, each at least 6 characters.
 */
public class ModifyPasswordFragment extends BasePage {

    TextInputLayout tilOldPassword;
    TextInputLayout tilNewPassword;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_modify_password;
    }

    @Override
    public ToolbarView configureToolbar(View view) {
        ToolbarView toolbarView = super.configureToolbar(view);
        toolbarView.setTvToolbarTitle(getString(R.string.title_fragment_modify_password));
        return toolbarView;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        tilOldPassword = ButterKnife.findById(view, R.id.til_old_password);
        tilNewPassword = ButterKnife.findById(view, R.id.til_new_password);
        ButterKnife.findById(view, R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        return view;
    }

    void submit() {
        final EditText oldPassword = tilOldPassword.getEditText();
        final EditText newPassword = tilNewPassword.getEditText();
        // Clearing first removes the errors left from the previous attempt; basicVerify or the
        // failure callback sets new ones.
        tilOldPassword.setErrorEnabled(false);
        tilNewPassword.setErrorEnabled(false);
        // The || short-circuits, so when the old password fails, the new one is not checked and
        // only one error shows.
        if (!ModifyInfoHelper.basicVerify(getContext(), oldPassword, tilOldPassword)
                || !ModifyInfoHelper.basicVerify(getContext(), newPassword, tilNewPassword)) {
            return;
        }
        changeLoadingView(true);
        // Both values are trimmed, so leading or trailing spaces never reach the server.
        User.current().setPassword(oldPassword.getText().toString().trim(),
                newPassword.getText().toString().trim(), new Callback<User>() {
            @Override
            public void success(User user) {
                // The loading view is turned off first on both paths, so the page never stays
                // blocked after a reply.
                changeLoadingView(false);
                // The keyboard is hidden before closePage, while the field still belongs to a live
                // view.
                ServiceUtils.hideIMM(newPassword);
                ToastHelper.sendMsg(getContext(), getString(R.string.modify_password_success));
                closePage();
            }

            @Override
            public void failure(int code, String message) {
                changeLoadingView(false);
                // 210: the old password does not match.
                if (code == 210) {
                    tilOldPassword.setError(getString(R.string.modify_password_old_password_error));
                } else {
                    CallbackHelper.showErrorToaster(getContext(), code);
                }
            }
        });
    }
}
