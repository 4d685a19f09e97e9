package com.garderex.peach.controller.live.fragment;

import android.view.View;

/**
 * Makes a tap anywhere on the voice bubble act as a tap on the play button.
 */
class CreateAudioLiveActivity$2 implements View.OnClickListener {
  private final CreateAudioLiveActivity activity;

  CreateAudioLiveActivity$2(CreateAudioLiveActivity activity) {
    this.activity = activity;
  }

  @Override public void onClick(
    View v
  ) {
    activity.playButton.onClick(v);
  }
}
