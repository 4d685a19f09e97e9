package com.garderex.peach.controller.anchor.controller;

import com.dallelix.common.utils.ServiceUtils;
import com.dallelix.common.utils.ToastHelper;
import com.garderex.peach.R;
import com.garderex.peach.model.Callback;
import com.garderex.peach.model.Cash;

/**
 * Result callback for FetchHelper.createCash in submitCash.
 */
class GetCashFragment$2 implements Callback {
    final GetCashFragment fragment;

    GetCashFragment$2(GetCashFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void success(Object result) {
        onCashCreated((Cash) result);
    }

    @Override
    public void failure(int status, String reason) {
    }

    /**
     * The keyboard is hidden through etInput before closePage, while the page and its input are
     * still in place.
     */
    public void onCashCreated(Cash cash) {
        ToastHelper.sendMsg(fragment.getContext(), fragment.getString(R.string.wait_for_handle));
        ServiceUtils.hideIMM(fragment.etInput);
        fragment.closePage();
    }
}
