package com.garderex.peach.controller.album.view.video;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Sends debounced taps on rl_pause_btn to onClickPause, which drops rapid repeat taps.
 */
class VideoControllerView$$ViewBinder$2 extends DebouncingOnClickListener {
  final VideoControllerView$$ViewBinder binder;
  final VideoControllerView target;

  VideoControllerView$$ViewBinder$2(VideoControllerView$$ViewBinder binder, VideoControllerView target) {
    this.binder = binder;
    this.target = target;
  }

  @Override
  public void doClick(View view){
    this.target.onClickPause();
  }
}
