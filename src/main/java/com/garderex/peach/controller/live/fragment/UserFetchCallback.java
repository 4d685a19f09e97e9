/*
 * Takes the result of the feed's user fetch and hides the spinner either way. It shows the first
 * user returned in the header, or an error toast on failure.
 */
package com.garderex.peach.controller.live.fragment;

import com.garderex.peach.common.utils.CallbackHelper;
import com.garderex.peach.model.Callback;
import com.garderex.peach.model.User;

import java.util.List;

class UserFetchCallback implements Callback {

    final PopOutFlowerFragment fragment;

    UserFetchCallback(PopOutFlowerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void success(Object result) {
        List<User> userList = (List) result;
        this.handleUsers(userList);
    }

    public void handleUsers(List<User> objects) {
        fragment.setLoadingVisible(false);
        // An empty list leaves fragment.user and the header untouched, and entries after the first
        // are ignored.
        if (objects.size() > 0) {
            fragment.user = objects.get(0);
            fragment.showUserInfo(fragment.user);
        }
    }

    @Override
    public void failure(int errorCode, String msg) {
        fragment.setLoadingVisible(false);
        CallbackHelper.showErrorToaster(fragment.getContext(), errorCode);
    }
}
