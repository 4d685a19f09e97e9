package com.garderex.peach.controller.anchor.controller;

import android.view.View;

import com.dallelix.common.utils.ToastHelper;
import com.garderex.peach.R;
import com.garderex.peach.model.Callback;
import com.garderex.peach.model.Cash;

import java.util.List;

/**
 * Fetch callback for ChooseAccountFragment.loadAccounts. It writes to the fragment's bound views,
 * so it does nothing once they are unbound (the page was left before the answer came).
 */
class ChooseAccountFragment$1 implements Callback {
    final ChooseAccountFragment fragment;

    ChooseAccountFragment$1(ChooseAccountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void success(Object result) {
        // Unchecked cast. A result that is not a List of Cash fails when an element is read.
        addAccounts((List<Cash>) result);
    }

    @Override
    public void failure(int status, String reason) {
        // On failure no rows are added, and the placeholder is shown.
        if (fragment.tvEmptyHolder == null) return;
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
