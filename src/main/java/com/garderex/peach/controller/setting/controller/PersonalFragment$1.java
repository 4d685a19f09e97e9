package com.garderex.peach.controller.setting.controller;

import android.view.View;

import com.garderex.peach.R;
import com.garderex.peach.controller.anchor.controller.ApplyLiveAnchorBaseActivity;
import com.garderex.peach.controller.live.utils.LoginDialogHelper;
import com.garderex.peach.model.User;

/**
 * Click handler for the toolbar's "become anchor" action.
 */
class PersonalFragment$1 implements View.OnClickListener {
    final PersonalFragment fragment;

    PersonalFragment$1(PersonalFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // A logged-out user gets a login request dialog; a logged-in user goes straight to the
        // anchor application screen.
        if (!User.isLogin()) {
            LoginDialogHelper.showLoginRequestDialog(fragment.getActivity(),
                    fragment.getString(R.string.need_login_reply_anchor));
        } else {
            ApplyLiveAnchorBaseActivity.instance(fragment);
        }
    }
}
