/*
 * Hobby editor page built on ModifyInfoFragment: a submitted value becomes the current user's
 * hobby and the user is saved in the background. On success it shows a toast and closes the page;
 * on failure it shows an error toast for the exception code and stays open.
 */
package com.garderex.peach.controller.setting.controller;

import android.support.annotation.NonNull;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.SaveCallback;
import com.dallelix.common.utils.ToastHelper;
import com.garderex.peach.common.controller.ModifyInfoFragment;
import com.garderex.peach.common.utils.CallbackHelper;
import com.garderex.peach.model.User;

public class ModifyHobbyFragment extends ModifyInfoFragment {

    @Override
    public void onClickSubmit(String value) {
        User.current().setHobby(value);
        User.current().saveInBackground(new SaveCallback() {
            @Override
            public void done(AVException e) {
                if (e == null) {
                    ToastHelper.sendMsg(getContext(), "修改成功!");
                    closePage();
                } else {
                    CallbackHelper.showErrorToaster(getContext(), e.getCode());
                }
            }
        });
    }

    public static ModifyHobbyFragment instance(@NonNull String title, @NonNull String hint,
                                               String value) {

        ModifyHobbyFragment fragment = new ModifyHobbyFragment();
        fragment.setArguments(getArgs(title, hint, value));
        return fragment;
    }

}
