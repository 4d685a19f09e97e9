package com.garderex.peach.controller.live.fragment;

import com.dallelix.common.utils.ToastHelper;
import com.garderex.peach.common.utils.CallbackHelper;
import com.garderex.peach.model.Callback;
import com.garderex.peach.model.Feed;
import com.garderex.peach.model.Live;
import com.garderex.peach.model.User;
import com.orhanobut.logger.Logger;

import java.util.List;

import junit.framework.Assert;

/**
 * Handles the default-Live fetch and carries the post's content, so a retry repeats exactly the
 * same request.
 */
class CreateLiveBaseActivity$3 implements Callback<List<Live>> {
  final CreateLiveBaseActivity activity;

  final String audioPath;

  final List mediaPaths;

  final String description;

  final int duration;

  final Boolean retried;

  CreateLiveBaseActivity$3(CreateLiveBaseActivity activity, String description, int duration, String audioPath, List mediaPaths, Boolean retried) {
    this.activity = activity;

    this.description = description;
    this.duration = duration;
    this.audioPath = audioPath;
    this.mediaPaths = mediaPaths;
    this.retried = retried;
  }

  @Override public void success(List<Live> lives) {
    onLiveFetched(lives);
  }

  @Override public void failure(int code, String error) {
    // 首次失败时重试一次
    if (!retried)
      activity.fetchDefaultLive(true, audioPath, mediaPaths, description, duration);
    else {
      // Once the retry has also failed, the loading view is hidden, and the generic toast is
      // shown only when showErrorToaster returns false.
      activity.changeLoadingView(false);
      if (!CallbackHelper.showErrorToaster(activity.getContext(), code)) {
        ToastHelper.sendMsg(activity.getContext(), "创建失败，请重试看看");
      }
    }
  }

  public void onLiveFetched(List<Live> lives){
    // Only the first Live is used. An empty list hides the loading view and shows a toast that no
    // live can be created.
    if (lives.size() > 0) {
      Live defaultLive = lives.get(0);
      Assert.assertNotNull(defaultLive);

      // threshold is read at this moment, so a change made while the fetch was running is
      // included.
      Feed.create(defaultLive, User.current(), this.activity.threshold, description, duration, "", audioPath, mediaPaths, new CreateLiveBaseActivity$3$1(this));
    } else {
      activity.changeLoadingView(false);
      Logger.t("CreateLiveBaseActivity").d("fetch default live error");
      ToastHelper.sendMsg(activity.getContext(), "无法创建直播");
    }
  }
}
