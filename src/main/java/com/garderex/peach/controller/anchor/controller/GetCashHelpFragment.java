/*
 * A static help page that shows the fragment_get_cash_help layout under a fixed toolbar title.
 * instance() returns a new page with no arguments.
 */
package com.garderex.peach.controller.anchor.controller;

import android.view.View;

import com.garderex.peach.R;
import com.garderex.peach.common.controller.BasePage;
import com.garderex.peach.common.view.ToolbarView;

public class GetCashHelpFragment extends BasePage {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_get_cash_help;
    }

    @Override
    public ToolbarView configureToolbar(View view) {
        ToolbarView toolbarView = super.configureToolbar(view);
        toolbarView.setTvToolbarTitle("露币说明");
        return toolbarView;
    }

    public static GetCashHelpFragment instance(){
        return new GetCashHelpFragment();
    }
}
