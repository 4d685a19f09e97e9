/*
 * Ends the purchase chain started by BuyFlowerFetchCallback. After the current user is refetched
 * it hides the spinner, then redraws the gold hint with the refreshed value or shows an error
 * toast for the exception code.
 */
package com.garderex.peach.controller.live.fragment;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.GetCallback;
import com.garderex.peach.common.utils.CallbackHelper;

class UserRefreshCallback extends GetCallback<AVObject> {
    final BuyFlowerFetchCallback callback;

    UserRefreshCallback(BuyFlowerFetchCallback callback) {
        this.callback = callback;
    }

    @Override
    public void done(AVObject avObject, AVException e) {
        callback.listener.fragment.setLoadingVisible(false);
        if (e == null) {
            callback.listener.fragment.bindTopUpHint();
        } else {
            CallbackHelper.showErrorToaster(callback.listener.fragment.getContext(), e.getCode());
        }
    }
}
