/*
 * Personal-information step of sign-up: it gives BasePage its layout id and sets its own toolbar
 * title. Its register and birthday-row clicks arrive through its ViewBinder.
 */
package com.garderex.peach.controller.sign.fragment;

import android.view.View;

import butterknife.OnClick;

import com.garderex.peach.R;
import com.garderex.peach.common.controller.BasePage;
import com.garderex.peach.common.view.ToolbarView;

public class RegisterPersonInfoFragment extends BasePage {

    @OnClick(R.id.btn_register) void register(){
    }

    @OnClick(R.id.rl_birthday) void popDateDialog(){
    }

    @Override protected int getLayoutId() {
        return R.layout.fragment_register_person_info;
    }

    /**
     * The toolbar is set up by BasePage first, and only its title text is replaced here.
     */
    @Override public ToolbarView configureToolbar(View toolbar) {
        final ToolbarView toolbarView = super.configureToolbar(toolbar);
        toolbarView.setTvToolbarTitle(getString(R.string.title_fragment_signup_person));
        return toolbarView;
    }



}
