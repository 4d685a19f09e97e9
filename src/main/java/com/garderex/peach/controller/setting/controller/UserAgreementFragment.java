/*
 * Shows the user agreement as a web view page. instance stores the given url in the fragment's
 * arguments, and configureToolbar keeps the base toolbar but replaces its title with the agreement
 * title string.
 */
package com.garderex.peach.controller.setting.controller;

import android.os.Bundle;
import android.view.View;

import com.garderex.peach.R;
import com.garderex.peach.common.controller.WebViewFragment;
import com.garderex.peach.common.view.ToolbarView;

public class UserAgreementFragment extends WebViewFragment {

    @Override
    public ToolbarView configureToolbar(View view) {
        ToolbarView toolbarView = super.configureToolbar(view);
        toolbarView.setTvToolbarTitle(getString(R.string.user_agreement_fragment_title));
        return toolbarView;
    }

    public static UserAgreementFragment instance(String url) {
        UserAgreementFragment fragment = new UserAgreementFragment();
        Bundle bundle = new Bundle();
        // Keeping the url in the arguments bundle lets it survive the fragment being recreated
        // from its arguments.
        bundle.putString("url", url);
        fragment.setArguments(bundle);
        return fragment;
    }
}
