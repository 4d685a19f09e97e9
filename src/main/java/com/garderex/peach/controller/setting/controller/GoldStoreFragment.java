/*
 * Fragment page for a recharge screen showing the current gold balance, a toolbar with a fixed
 * title and an underlined feedback link. onCreateView binds the views, then sets up the link and
 * writes the balance read from User.current(), with no server fetch here. Tapping the link opens
 * the default feedback thread through FeedbackAgent, and GoldListView item clicks are routed by
 * position into the wares list. Views are unbound in onDestroyView after the base class tears
 * down.
 */
package com.garderex.peach.controller.setting.controller;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.avos.avoscloud.feedback.FeedbackAgent;
import com.garderex.peach.R;
import com.garderex.peach.common.controller.BasePage;
import com.garderex.peach.common.view.ToolbarView;
import com.garderex.peach.controller.sign.view.GoldListView;
import com.garderex.peach.model.User;
import com.garderex.peach.model.Ware;

import java.util.List;

public class GoldStoreFragment extends BasePage implements GoldListView.OnClickListener {

    private static final String TAG = GoldStoreFragment.class.getSimpleName();

    private static final int[] goldBackgroundIds = {
            R.drawable.bg_gold_100_336_60,
            R.drawable.bg_gold_500_336_60,
            R.drawable.bg_gold_1000_336_60,
            R.drawable.bg_gold_5000_336_60
    };

    /**
     * Looked up by position in onClick, so it must hold a ware for every position the list view
     * reports.
     */
    private List<Ware> wares;

    @Bind(R.id.tv_current_remain_balance_value)
    TextView currentBalanceValueView;
    @Bind(R.id.ll_rootView)
    LinearLayout rootView;
    @Bind(R.id.ll_content)
    LinearLayout contentLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_gold_store;
    }

    @Override
    public ToolbarView configureToolbar(View view) {
        ToolbarView toolbarView = super.configureToolbar(view);
        toolbarView.setTvToolbarTitle("充值");
        return toolbarView;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View    view = super.onCreateView(inflater, container, savedInstanceState);

        // Binding must come before refreshBalance, which writes to currentBalanceValueView;
        // setupFeedbackLink finds its view directly in the inflated view, so it does not depend on
        // the bound fields.
        ButterKnife.bind(this, view);
        setupFeedbackLink(view);
        refreshBalance();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        ButterKnife.unbind(this);
    }

    @OnClick(R.id.tv_feedback)
    void onClickFeedback() {
        FeedbackAgent agent = new FeedbackAgent(getContext());
        agent.startDefaultThreadActivity();
    }

    private void setupFeedbackLink(View view) {
        TextView feedbackView = ButterKnife.findById(view, R.id.tv_feedback);
        SpannableString spannableString = new SpannableString(getString(R.string.pay_feedback));
        UnderlineSpan underlineSpan = new UnderlineSpan();
        // The underline covers the whole string, from 0 to its length; SPAN_EXCLUSIVE_INCLUSIVE
        // means text later inserted at the end would be underlined as well.
        spannableString.setSpan(underlineSpan, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        feedbackView.setText(spannableString);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Turns the base page's loading view on once the host activity has been created.
        changeLoadingView(true);
    }

    private void refreshBalance() {
        User user = User.current();
        // With no current user the not-logged-in label is shown; otherwise the gold count appears
        // as plain decimal text, e.g. 250 becomes "250".
        if (user != null) {
            int gold = user.getGold();
            currentBalanceValueView.setText("" + gold);
        } else {
            currentBalanceValueView.setText("未登录");
        }

    }

    /**
     * Maps a GoldListView position straight to wares, so position 0 selects the first ware; a
     * position outside the list throws IndexOutOfBoundsException.
     */
    @Override
    public void onClick(int position) {
        selectWare(wares.get(position));
    }

    private void selectWare(Ware ware) {

    }

}
