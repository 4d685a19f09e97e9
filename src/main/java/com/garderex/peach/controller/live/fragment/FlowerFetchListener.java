/*
 * Receives the flower ware list. A non-empty list builds the grid and fills it. A failed fetch is
 * retried once through fetchFlowers(true), and a second failure hides the spinner.
 */
package com.garderex.peach.controller.live.fragment;

import com.garderex.peach.common.utils.CancelableCallback;
import com.garderex.peach.model.Ware;
import com.orhanobut.logger.Logger;

import java.util.List;

class FlowerFetchListener implements CancelableCallback.CancelableCallbackListener {
    final PopOutFlowerFragment fragment;
    /**
     * True when this listener belongs to the second attempt.
     */
    final boolean retried;

    FlowerFetchListener(PopOutFlowerFragment fragment, boolean retried) {
        this.fragment = fragment;
        this.retried = retried;
    }

    @Override
    public void success(Object o) {
        List<Ware> wareList = (List<Ware>) o;
        Logger.t(PopOutFlowerFragment.TAG).d("fetch flower success");
        // A null or empty list leaves the grid unset and does not touch the spinner.
        if (wareList != null && wareList.size() != 0) {
            fragment.setupList();
            fragment.adapter.addList(wareList, 0);
        }
    }

    @Override
    public void failure(int errorCode, String msg) {
        Logger.t(PopOutFlowerFragment.TAG).d("fetch flower fail");
        if (!retried) {
            // retry once before giving up
            fragment.fetchFlowers(true);
        } else {
            fragment.setLoadingVisible(false);
        }
    }
}
