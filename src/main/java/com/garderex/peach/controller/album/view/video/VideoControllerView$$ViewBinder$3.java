package com.garderex.peach.controller.album.view.video;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Sends debounced taps on iv_big_play to onClickPause, the same handler as the pause button.
 */
class VideoControllerView$$ViewBinder$3 extends DebouncingOnClickListener {
  final VideoControllerView$$ViewBinder binder;
  final VideoControllerView target;

  VideoControllerView$$ViewBinder$3(VideoControllerView$$ViewBinder binder, VideoControllerView target) {
    this.binder = binder;
    this.target = target;
  }

  @Override
  public void doClick(View view){
    this.target.onClickPause();
  }
}
