package com.garderex.peach.controller.live.fragment;

import com.garderex.peach.controller.anchor.utils.AVFileHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Upload callback. A result with any number of paths other than one starts nothing, and neither
 * does an upload error.
 */
class CreateAudioLiveActivity$1 implements AVFileHelper.Callback {
  private final CreateAudioLiveActivity activity;

  CreateAudioLiveActivity$1(CreateAudioLiveActivity activity) {
    this.activity = activity;
  }

  @Override public void success(List<String> resultPaths) {
    if(resultPaths.size()==1)
      activity.fetchDefaultLive(false, "", new ArrayList<String>(), resultPaths.get(0), activity.audioLength);
  }

  @Override public void error(int code, String message) {
  }
}
