/*
 * Reacts to the result of Order.buyFlower. On success it shows a toast and refetches the feed with
 * its user field through BuyFlowerFetchCallback, which keeps the spinner up. On failure it may
 * show a toast and always hides the spinner.
 */
package com.garderex.peach.controller.live.fragment;

import com.alibaba.fastjson.JSON;
import com.dallelix.common.utils.ToastHelper;
import com.garderex.peach.common.ErrorMessage;
import com.garderex.peach.common.utils.CancelableCallback;
import com.orhanobut.logger.Logger;

class BuyFlowerListener implements CancelableCallback.CancelableCallbackListener {
    final PopOutFlowerFragment fragment;

    BuyFlowerListener(PopOutFlowerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void success(Object o) {
        Logger.t(PopOutFlowerFragment.TAG).d("buy flower success");
        ToastHelper.sendMsg(fragment.getActivity(), "献花成功!");
        fragment.feed.fetchInBackground("user", new BuyFlowerFetchCallback(this));
    }

    @Override
    public void failure(int errorCode, String msg) {
        Logger.t(PopOutFlowerFragment.TAG).d("buy flower fail");
        // Only error code 1 gets a toast. msg is then parsed as JSON into ErrorMessage: an error
        // of exactly "no enough gold" gets the top-up prompt, and any other error gets the generic
        // one.
        if (errorCode == 1) {
            if (JSON.parseObject(msg, ErrorMessage.class).error.equals("no enough gold")) {
                ToastHelper.sendMsg(fragment.getActivity(), "金币不足请先充值");
            } else {
                ToastHelper.sendMsg(fragment.getActivity(), "数据错误，请重新进入试试");
            }
        }
        fragment.setLoadingVisible(false);
    }
}
