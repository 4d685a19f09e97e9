package com.garderex.peach.controller.setting.controller;

import android.text.TextUtils;
import android.view.View;

import com.dallelix.common.utils.ToastHelper;
import com.garderex.peach.common.view.PictureDisplayFragment;
import com.garderex.peach.controller.live.fragment.LoginActivity;
import com.garderex.peach.model.User;

/**
 * Click handler for the avatar in the profile header.
 */
class PersonalFragment$2 implements View.OnClickListener {
    final PersonalFragment fragment;

    PersonalFragment$2(PersonalFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (!User.isLogin()) {
            // Request code 7 is the value onActivityResult checks before sending the login event.
            LoginActivity.instance(fragment, 7, true);
        } else {
            String url = User.current().getImgUrl();
            // With no avatar URL, a toast asks the user to set one, and the picture viewer is not
            // opened.
            if(TextUtils.isEmpty(url)) {
                ToastHelper.sendMsg(fragment.getContext(), "请到个人资料页面设置头像");
            } else {
                fragment.openPagerWithActivity(PictureDisplayFragment.instance(url), true);
            }
        }
    }
}
