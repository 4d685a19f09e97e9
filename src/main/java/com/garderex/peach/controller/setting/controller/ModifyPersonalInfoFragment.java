/*
 * Edits the current user's real name, home town and living city, and saves them as one change.
 * onCreateView fills the three fields from User.current() and wires the submit button. submit
 * checks each field with ModifyInfoHelper.basicVerify and passes the trimmed values to
 * User.modifySelfIntroduce. A loading view shows until the callback clears it, and the callback
 * then either closes the page or toasts the error code.
 */
package com.garderex.peach.controller.setting.controller;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.dallelix.common.utils.ToastHelper;
import com.garderex.peach.R;
import com.garderex.peach.common.controller.BasePage;
import com.garderex.peach.common.utils.CallbackHelper;
import com.garderex.peach.common.utils.ViewHelper;
import com.garderex.peach.common.view.ToolbarView;
import com.garderex.peach.controller.anchor.utils.ModifyInfoHelper;
import com.garderex.peach.model.Callback;
import com.garderex.peach.model.User;

/**
 * 自我介绍: real name, home town and the city the user lives in, saved together.
 */
public class ModifyPersonalInfoFragment extends BasePage {

    TextInputLayout tilRealname;
    TextInputLayout tilFromPlace;
    TextInputLayout tilLivePlace;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_modify_personal_info;
    }

    @Override
    public ToolbarView configureToolbar(View view) {
        ToolbarView toolbarView = super.configureToolbar(view);
        toolbarView.setTvToolbarTitle(getString(R.string.title_fragment_modify_self_introduce));
        return toolbarView;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        tilRealname = ButterKnife.findById(view, R.id.til_realname);
        tilFromPlace = ButterKnife.findById(view, R.id.til_fromPlace);
        tilLivePlace = ButterKnife.findById(view, R.id.til_livePlace);
        // The fields are prefilled from the current user, so a field left unchanged is saved back
        // with its old value.
        ViewHelper.setTextView(tilRealname.getEditText(), User.current().getRealname(), "");
        ViewHelper.setTextView(tilFromPlace.getEditText(), User.current().getNativePlace(), "");
        ViewHelper.setTextView(tilLivePlace.getEditText(), User.current().getLivePlace(), "");
        ButterKnife.findById(view, R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        return view;
    }

    void submit() {
        // The checks short-circuit: the first field that fails stops them, so at most one field
        // shows an error per tap.
        if (!ModifyInfoHelper.basicVerify(getContext(), tilRealname.getEditText(), tilRealname)
                || !ModifyInfoHelper.basicVerify(getContext(), tilFromPlace.getEditText(), tilFromPlace)
                || !ModifyInfoHelper.basicVerify(getContext(), tilLivePlace.getEditText(), tilLivePlace)) {
            return;
        }
        changeLoadingView(true);
        // The values are passed in the order real name, living place, then home town.
        User.current().modifySelfIntroduce(getText(tilRealname), getText(tilLivePlace), getText(tilFromPlace), new Callback() {
            @Override
            public void success(Object o) {
                changeLoadingView(false);
                ToastHelper.sendMsg(getContext(), "修改成功!");
                closePage();
            }

            @Override
            public void failure(int code, String message) {
                // On failure the page stays open with its input, so the user can try again.
                changeLoadingView(false);
                CallbackHelper.showErrorToaster(getContext(), code);
            }
        });
    }

    private String getText(TextInputLayout layout) {
        // The text is trimmed, so surrounding spaces are never saved.
        return layout.getEditText().getText().toString().trim();
    }
}
