package com.garderex.peach.controller.live.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Routes clicks on tv_re_record to reRecord. The debouncing base drops a repeat click that arrives
 * before the first has been dispatched.
 */
class CreateAudioLiveActivity$$ViewBinder$1 extends DebouncingOnClickListener {
  private final CreateAudioLiveActivity$$ViewBinder binder;

  private final CreateAudioLiveActivity target;

  CreateAudioLiveActivity$$ViewBinder$1(CreateAudioLiveActivity$$ViewBinder binder, CreateAudioLiveActivity target) {
    this.binder = binder;
    this.target = target;
  }

  @Override public void doClick(
    View view
  ) {
    target.reRecord();
  }
}
