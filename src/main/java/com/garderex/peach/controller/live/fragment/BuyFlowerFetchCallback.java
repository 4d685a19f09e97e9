/*
 * Handles the feed refetch that follows a successful flower purchase. It broadcasts update events
 * and redraws the header with the logged-in user's name and flower count. It then either chains a
 * user refetch through UserRefreshCallback or hides the spinner. On failure it hides the spinner
 * and shows an error toast for the exception code.
 */
package com.garderex.peach.controller.live.fragment;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.GetCallback;
import com.garderex.peach.common.utils.CallbackHelper;
import com.garderex.peach.model.User;

import de.greenrobot.event.EventBus;

class BuyFlowerFetchCallback extends GetCallback<AVObject> {
    final BuyFlowerListener listener;

    BuyFlowerFetchCallback(BuyFlowerListener listener) {
        this.listener = listener;
    }

    @Override
    public void done(AVObject avObject, AVException e) {
        if (e == null) {
            // Lets FeedCommentFragment, LockPhotoActivity and FeedListFragment subscribers react to the
            // purchase.
            EventBus.getDefault().post(new FeedCommentFragment.Event());
            EventBus.getDefault().post(new LockPhotoActivity.Event());
            EventBus.getDefault().post(new FeedListFragment.Event(FeedListFragment.Event.TYPE_UPDATE_FEED_STATE));
            // The header switches to the logged-in user, so the redrawn flower count is that
            // user's count from the refetched feed.
            listener.fragment.user = User.current();
            listener.fragment.showUserInfo(User.current());

            // fetch user for gold sync
            if (listener.fragment.user != null && listener.fragment.user.getObjectId().equals(User.current().getObjectId())) {
                // fragment.user was just set to User.current(), so this branch runs whenever
                // someone is logged in. The spinner then stays up until UserRefreshCallback
                // finishes.
                User.current().fetchInBackground(new UserRefreshCallback(this));
            } else {
                listener.fragment.setLoadingVisible(false);
            }
        } else {
            listener.fragment.setLoadingVisible(false);
            CallbackHelper.showErrorToaster(listener.fragment.getContext(), e.getCode());
        }
    }
}
