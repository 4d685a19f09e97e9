package com.garderex.peach.controller.live.fragment;

import android.app.Activity;

import com.garderex.peach.common.utils.CallbackHelper;
import com.garderex.peach.model.Callback;
import com.garderex.peach.model.Feed;

/**
 * Receives the result of Feed.create for the fetched Live.
 */
class CreateLiveBaseActivity$3$1 implements Callback<Feed> {
  private final CreateLiveBaseActivity$3 liveCallback;

  CreateLiveBaseActivity$3$1(CreateLiveBaseActivity$3 liveCallback) {
    this.liveCallback = liveCallback;
  }

  @Override public void success(Feed feed) {
    onFeedCreated(feed);
  }

  /**
   * On failure the loading view is hidden and the screen stays open, so the user can submit again.
   */
  @Override public void failure(int code, String reason) {
    liveCallback.activity.changeLoadingView(false);
    CallbackHelper.showErrorToaster(liveCallback.activity.getContext(), code);
  }

  /**
   * Returns RESULT_OK to the starting caller and closes the screen. newFeed itself is not used.
   */
  public void onFeedCreated(Feed newFeed){
    liveCallback.activity.changeLoadingView(false);
    liveCallback.activity.setResult(Activity.RESULT_OK);
    liveCallback.activity.finish();
  }
}
