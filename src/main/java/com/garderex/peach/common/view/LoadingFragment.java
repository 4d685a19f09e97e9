/*
 * Placeholder fragment that shows only the fragment_loading layout; instance() returns a new
 * fragment with no arguments.
 */
package com.garderex.peach.common.view;

import com.garderex.peach.R;
import com.garderex.peach.common.controller.BaseFragment;

/**
 * 占位界面fragment，对应比如加载中等
 */
public class LoadingFragment extends BaseFragment {

    /**
     * The system needs a public no-argument constructor to re-create the fragment after state
     * loss.
     */
    public LoadingFragment() {
    }

    public static LoadingFragment instance() {
        LoadingFragment fragment = new LoadingFragment();
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_loading;
    }
}
