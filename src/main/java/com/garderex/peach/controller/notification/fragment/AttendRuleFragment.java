/*
 * Shows a fixed page, fragment_attend_rule, reusing the base page's toolbar and changing only its
 * title to "签到规则".
 */
package com.garderex.peach.controller.notification.fragment;

import android.view.View;

import com.garderex.peach.R;
import com.garderex.peach.common.controller.BasePage;
import com.garderex.peach.common.view.ToolbarView;

public class AttendRuleFragment extends BasePage {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_attend_rule;
    }

    @Override
    public ToolbarView configureToolbar(View view) {
        ToolbarView toolbarView = super.configureToolbar(view);
        toolbarView.setTvToolbarTitle("签到规则");
        return toolbarView;
    }
}
