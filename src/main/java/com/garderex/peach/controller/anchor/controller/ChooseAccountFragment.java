/*
 * Lists the current user's cash accounts and lets the user pick one or add one. When the view is
 * created, the fragment binds its views and asks FetchHelper for the accounts.
 * FetchAccountsCallback then either clears anchor and inflates one masked row per Cash, or shows
 * the empty holder and a toast. Tapping a row opens GetCashFragment, and tapping btn_add opens
 * AddAcountDetailFragment. An AddAcountDetailFragment.Event starts a fresh load. The callback
 * checks the bound fields for null because onDestroyView unbinds them.
 */
package com.garderex.peach.controller.anchor.controller;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dallelix.common.utils.ToastHelper;
import com.garderex.peach.R;
import com.garderex.peach.common.controller.BasePage;
import com.garderex.peach.common.view.ToolbarView;
import com.garderex.peach.controller.live.utils.FetchHelper;
import com.garderex.peach.model.Callback;
import com.garderex.peach.model.Cash;
import com.garderex.peach.model.User;

import java.util.List;

import junit.framework.Assert;

public class ChooseAccountFragment extends BasePage {


    /**
     * Holds one inflated item_account row per account. It is emptied before each load's rows are
     * added.
     */
    @Bind(R.id.anchor)
    LinearLayout anchor;
    /**
     * Only the failure path makes this view visible; nothing in this class hides it again.
     */
    @Bind(R.id.tv_empty_holder)
    TextView tvEmptyHolder;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_choose_account;
    }

    @Override
    public ToolbarView configureToolbar(View view) {
        ToolbarView toolbarView = super.configureToolbar(view);
        toolbarView.setTvToolbarTitle(getString(R.string.get_cash_account));
        return toolbarView;
    }

    /**
     * Takes no arguments. The page reads the account owner from User.current() each time it loads.
     */
    public static ChooseAccountFragment instance() {
        return new ChooseAccountFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Binding comes before loadAccounts so that anchor and tvEmptyHolder are set when the
        // callback writes to them.
        ButterKnife.bind(this, view);
        loadAccounts();
        return view;
    }

    /**
     * Runs once from onCreateView and again on each AddAcountDetailFragment.Event.
     */
    private void loadAccounts() {

        // The callback is FetchAccountsCallback, which adds one row per returned Cash.
        FetchHelper.fetchCash(getContext(), null, User.current(), true, new FetchAccountsCallback(this));
    }

    /**
     * Package-visible so that FetchAccountsCallback can call it. It needs a non-null Cash with a
     * non-empty getBank(); otherwise the junit asserts throw AssertionFailedError.
     */
    final void addAccountView(Cash cash) {
        Assert.assertNotNull(cash);

        // Inflated with attachToRoot false so that anchor supplies the layout params, while the
        // row itself is attached by the addView call below.
        RelativeLayout item = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_account, anchor, false);
        item.setOnClickListener(new AccountRowClickListener(this));
        TextView account = (TextView) item.findViewById(R.id.tv_account);
        String data = cash.getBank();
        Assert.assertFalse(TextUtils.isEmpty(data));
        // Only the first and last three characters of the account are shown
        data = data.substring(0, 3) + "****" + data.substring(data.length() - 3, data.length());
        // For example, "1234567890" becomes "123****890". Every account shows exactly four stars,
        // whatever its real middle length.
        account.setText(data);
        anchor.addView(item);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding sets anchor and tvEmptyHolder back to null, which is what
        // FetchAccountsCallback tests before touching them.
        ButterKnife.unbind(this);
    }

    @OnClick(R.id.btn_add)
    public void onClick() {
        openPagerWithActivity(AddAcountDetailFragment.instance(), true);
    }

    @Override
    public boolean onRegisterNormalEvent() {
        return true;
    }

    /**
     * Reloads the whole list instead of appending the new account, and addAccounts' removeAllViews
     * keeps the rows from doubling.
     */
    public void onEventMainThread(AddAcountDetailFragment.Event event) {
        loadAccounts();
    }

    /**
     * Fetch callback for ChooseAccountFragment.loadAccounts. It writes to the fragment's bound views,
     * so it does nothing once they are unbound (the page was left before the answer came).
     */
    static class FetchAccountsCallback implements Callback {
        final ChooseAccountFragment fragment;

        FetchAccountsCallback(ChooseAccountFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        @SuppressWarnings("unchecked")
        public void success(Object result) {
            // The result is cast to List<Cash> without checking the elements, so a wrong element
            // type would only fail when the loop reads it.
            addAccounts((List<Cash>) result);
        }

        @Override
        public void failure(int status, String reason) {
            if (fragment.tvEmptyHolder == null) return;
            // Rows from an earlier successful load stay in anchor, because failure leaves them
            // untouched.
            fragment.tvEmptyHolder.setVisibility(View.VISIBLE);
            ToastHelper.sendMsg(fragment.getContext(), fragment.getString(R.string.update_account_fail));
        }

        /**
         * The rows of an earlier load are replaced; rows are added in list order. An empty list adds
         * nothing.
         */
        public void addAccounts(List<Cash> cashes) {
            if (fragment.anchor == null) return;
            fragment.anchor.removeAllViews();
            for (Cash cash : cashes) {
                fragment.addAccountView(cash);
            }
        }
    }

    /**
     * Holds only the fragment, not its row's Cash, so every row opens the same fresh
     * GetCashFragment.
     */
    static class AccountRowClickListener implements View.OnClickListener {
        final ChooseAccountFragment fragment;

        AccountRowClickListener(ChooseAccountFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            fragment.openPagerWithActivity(GetCashFragment.instance(), true);
        }
    }
}
