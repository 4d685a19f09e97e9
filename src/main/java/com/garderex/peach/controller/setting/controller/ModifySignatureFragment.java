/*
 * Saves a new signature for the current user. ModifyInfoFragment collects the value and calls
 * onClickSubmit, which sets the value on User.current() and saves it in the background.
 */
package com.garderex.peach.controller.setting.controller;

import android.support.annotation.NonNull;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.SaveCallback;
import com.dallelix.common.utils.ToastHelper;
import com.garderex.peach.common.controller.ModifyInfoFragment;
import com.garderex.peach.common.utils.CallbackHelper;
import com.garderex.peach.model.User;

/**
 * Signature editor. The title, hint and starting value come from the arguments built by
 * ModifyInfoFragment.getArgs.
 */
public class ModifySignatureFragment extends ModifyInfoFragment {

    @Override
    public void onClickSubmit(String value) {
        User.current().setSignature(value);
        User.current().saveInBackground(new SaveCallback() {
            @Override
            public void done(AVException e) {
                // A null AVException means the save succeeded and the page closes; otherwise the
                // page stays open and the exception's code is toasted.
                if (e == null) {
                    ToastHelper.sendMsg(getContext(), "修改成功!");
                    closePage();
                } else {
                    CallbackHelper.showErrorToaster(getContext(), e.getCode());
                }
            }
        });
    }

    public static ModifySignatureFragment instance(@NonNull String title, @NonNull String hint,
                                                   String value) {
        ModifySignatureFragment fragment = new ModifySignatureFragment();
        // value may be null, while title and hint are required.
        fragment.setArguments(getArgs(title, hint, value));
        return fragment;
    }
}
