package com.garderex.peach.controller.live.fragment;

import android.view.View;

/**
 * Toolbar submit button. Each subclass decides what confirming means.
 */
class CreateLiveBaseActivity$1 implements View.OnClickListener {
  private final CreateLiveBaseActivity activity;

  CreateLiveBaseActivity$1(CreateLiveBaseActivity activity) {
    this.activity = activity;
  }

  @Override public void onClick(
    View v
  ) {
    activity.onClickComfirm();
  }
}
