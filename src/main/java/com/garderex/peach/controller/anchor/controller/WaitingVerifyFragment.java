/*
 * Closing page of the anchor application flow, with no bound fields and no data of its own. Both
 * the toolbar back control and the back-to-top button finish the host activity instead of
 * returning to earlier steps.
 */
package com.garderex.peach.controller.anchor.controller;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garderex.peach.R;
import com.garderex.peach.common.controller.BasePage;
import com.garderex.peach.common.view.ToolbarView;

public class WaitingVerifyFragment extends BasePage {
    public WaitingVerifyFragment() {
    }

    @Override protected int getLayoutId() {
        return R.layout.fragment_live_anchor_finish;
    }

    @Override public ToolbarView configureToolbar(View rootView) {
        // Builds its own toolbar rather than calling the base configuration, so back is handled
        // here by BackClickListener.
        return new ToolbarView.Builder(rootView)
                .title("等待验证")
                .onClickBack(new BackClickListener(this))
                .build();
    }

    @Nullable
    @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Binding is needed only to hook the back-to-top click to backToTop.
        ButterKnife.bind(this, rootView);

        return rootView;
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @OnClick(R.id.btn_back_to_top) void backToTop() {
        // Closes the whole activity, leaving the application flow entirely.
        getActivity().finish();
    }

    static class BackClickListener implements View.OnClickListener {
        final WaitingVerifyFragment fragment;

        BackClickListener(WaitingVerifyFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            this.fragment.getActivity().finish();
        }
    }
}
