/*
 * Lets the current user request a cash withdrawal. When the view is created, the fragment binds
 * its views, derives availableCash from User.current().getGold(), and shows it in tvCurrentGold.
 * It also attaches AmountTextWatcher, which updates tvRMB on each edit of etInput. A btn_get_cash
 * click calls submitCash. That method checks the account, then checks the amount against
 * availableCash and the minimum of 100, before calling FetchHelper.createCash. CreateCashCallback
 * then shows a toast, hides the keyboard and closes the page.
 */
package com.garderex.peach.controller.anchor.controller;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dallelix.common.utils.ServiceUtils;
import com.dallelix.common.utils.ToastHelper;
import com.garderex.peach.R;
import com.garderex.peach.common.controller.BasePage;
import com.garderex.peach.common.utils.CompatibilityHelper;
import com.garderex.peach.common.utils.ViewHelper;
import com.garderex.peach.common.view.ToolbarView;
import com.garderex.peach.controller.anchor.utils.ModifyInfoHelper;
import com.garderex.peach.controller.live.utils.FetchHelper;
import com.garderex.peach.model.Callback;
import com.garderex.peach.model.Cash;
import com.garderex.peach.model.User;

public class GetCashFragment extends BasePage {

    @Bind(R.id.et_account)
    EditText etAccount;
    @Bind(R.id.et_input)
    EditText etInput;
    @Bind(R.id.til_account)
    TextInputLayout tilAccount;
    @Bind(R.id.tv_current_gold)
    TextView tvCurrentGold;
    @Bind(R.id.ll_transform)
    LinearLayout llTransfrom;
    @Bind(R.id.tv_rmb)
    TextView tvRMB;
    /**
     * Set once in onCreateView from the user's gold; submitCash compares each request against it.
     */
    private int availableCash;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_get_cash;
    }

    @Override
    public ToolbarView configureToolbar(View view) {
        ToolbarView toolbarView = super.configureToolbar(view);
        toolbarView.setTvToolbarTitle(getString(R.string.get_cash));
        return toolbarView;
    }

    public static GetCashFragment instance() {
        return new GetCashFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, view);
        int gold = User.current().getGold();
        // Two integer divisions, so the remainder is dropped: gold 1000 gives 500 then 250, and
        // gold 7 gives 3 then 1.
        availableCash = gold / 2 / 2;
        ViewHelper.setTextView(tvCurrentGold, CompatibilityHelper.format("当前可提现金额是：%d露票, 每笔提现不得低于100露票", availableCash), "0");
        // AmountTextWatcher shows the typed amount divided by 10 in tvRMB.
        etInput.addTextChangedListener(new AmountTextWatcher(this));
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @OnClick(R.id.btn_get_cash)
    void submitCash() {
        // The account field is verified first. The amount is only parsed once that passes, and
        // once it is not empty.
        if (ModifyInfoHelper.basicVerify(getContext(), etAccount, tilAccount)
                && !ModifyInfoHelper.checkEmpty(getContext(), etInput)) {
            Editable cash = etInput.getText();
            Integer value = Integer.valueOf(cash.toString());
            // With availableCash 250, an input of 300 lands here, 50 lands in the minimum branch,
            // and 150 is submitted. If availableCash is below 100, every value is rejected by one
            // of the two checks.
            if (value > availableCash) {
                ToastHelper.sendMsg(getContext(), getString(R.string.insufficient_gold));
            } else if (value < 100) {
                // This message repeats the minimum of 100 from the value < 100 check, so the two
                // must change together.
                Toast.makeText(getContext(), "每笔提现不得少于100露票", Toast.LENGTH_LONG).show();
            } else {
                // On success CreateCashCallback hides the keyboard and closes this page.
                FetchHelper.createCash(getContext(), this, User.current(), etAccount.getText().toString(), value, "", new CreateCashCallback(this));
            }
        }
    }

    /**
     * Only onTextChanged does any work; the other two callbacks are empty. It writes straight to
     * the fragment's bound llTransfrom and tvRMB.
     */
    static class AmountTextWatcher implements TextWatcher {
        final GetCashFragment fragment;

        AmountTextWatcher(GetCashFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Empty input hides the conversion row instead of showing 0.00.
            if (s.length() == 0) {
                fragment.llTransfrom.setVisibility(View.GONE);
            } else {
                fragment.llTransfrom.setVisibility(View.VISIBLE);
                int amount = Integer.valueOf(s.toString());
                // Float division by 10: an input of 250 shows "25.00", and 5 shows "0.50".
                float rmb = amount / 10f;
                fragment.tvRMB.setText(CompatibilityHelper.format("%.2f", rmb));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    /**
     * Receives the result of FetchHelper.createCash. Only the success path has any effect.
     */
    static class CreateCashCallback implements Callback {
        final GetCashFragment fragment;

        CreateCashCallback(GetCashFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void success(Object result) {
            onCashCreated((Cash) result);
        }

        /**
         * Does nothing on failure, so the page stays open with the typed account and amount.
         */
        @Override
        public void failure(int status, String reason) {
        }

        /**
         * The Cash cast in success is not read here. Only the confirmation toast, keyboard hiding
         * and page close follow.
         */
        public void onCashCreated(Cash cash) {
            ToastHelper.sendMsg(fragment.getContext(), fragment.getString(R.string.wait_for_handle));
            ServiceUtils.hideIMM(fragment.etInput);
            fragment.closePage();
        }
    }
}
