package com.garderex.peach.controller.live.fragment;

import android.view.View;

/**
 * Toolbar back button, which takes the same path as the system back key.
 */
class CreateLiveBaseActivity$2 implements View.OnClickListener {
  private final CreateLiveBaseActivity activity;

  CreateLiveBaseActivity$2(CreateLiveBaseActivity activity) {
    this.activity = activity;
  }

  @Override public void onClick(
    View v
  ) {
    activity.onBackPressed();
  }
}
