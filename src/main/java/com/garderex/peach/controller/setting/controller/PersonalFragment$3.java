package com.garderex.peach.controller.setting.controller;

import android.content.Intent;
import android.view.View;

import com.garderex.peach.controller.live.fragment.LoginActivity;
import com.garderex.peach.model.User;

/**
 * Click handler for the profile header. A logged-out user is sent to LoginActivity; otherwise the
 * personal detail page opens.
 */
class PersonalFragment$3 implements View.OnClickListener {
    final PersonalFragment fragment;

    PersonalFragment$3(PersonalFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (!User.isLogin()) {
            fragment.startActivity(new Intent(fragment.getContext(), LoginActivity.class));
        } else {
            fragment.openPagerWithActivity(new PersonalDetailFragment(), true);
        }
    }
}
