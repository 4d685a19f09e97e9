package com.garderex.peach.controller.anchor.controller;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.garderex.peach.common.utils.CompatibilityHelper;

/**
 * Keeps the conversion row in step with the amount field.
 */
class GetCashFragment$1 implements TextWatcher {
    final GetCashFragment fragment;

    GetCashFragment$1(GetCashFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Empty input hides the conversion row instead of showing a value.
        if (s.length() == 0) {
            fragment.llTransfrom.setVisibility(View.GONE);
        } else {
            fragment.llTransfrom.setVisibility(View.VISIBLE);
            int i = Integer.valueOf(s.toString());
            // One tenth of the typed amount, to two decimals. For example, 150 shows "15.00" and 7
            // shows "0.70".
            float v = i / 10f;
            fragment.tvRMB.setText(CompatibilityHelper.format("%.2f", v));
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
