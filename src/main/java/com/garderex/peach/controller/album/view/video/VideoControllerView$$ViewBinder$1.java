package com.garderex.peach.controller.album.view.video;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Sends debounced taps on rl_favor_btn to onClickFavorBtn, which drops rapid repeat taps.
 */
class VideoControllerView$$ViewBinder$1 extends DebouncingOnClickListener {
  final VideoControllerView$$ViewBinder binder;
  final VideoControllerView target;

  VideoControllerView$$ViewBinder$1(VideoControllerView$$ViewBinder binder, VideoControllerView target) {
    this.binder = binder;
    this.target = target;
  }

  @Override
  public void doClick(View view){
    this.target.onClickFavorBtn();
  }
}
