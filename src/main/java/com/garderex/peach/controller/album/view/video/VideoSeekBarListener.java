/*
 * Connects the video controller's seek bar to its media player, with progress read as per mille of
 * the duration. User drags seek the player at once and update the time label. Starting a drag pins
 * the controls, sets seeking and stops the SHOW_PROGRESS ticks. Releasing clears seeking, checks
 * the free-play limit for non-VIP users and restarts the ticks unless the user was sent back to
 * the start.
 */
package com.garderex.peach.controller.album.view.video;

import android.app.Activity;
import android.widget.SeekBar;

import com.garderex.peach.common.utils.AuthorityUtils;
import com.orhanobut.logger.Logger;

class VideoSeekBarListener
  implements SeekBar.OnSeekBarChangeListener
{
  final VideoControllerView controller;

  VideoSeekBarListener(VideoControllerView controller)
  {
    this.controller = controller;
  }

  @Override
  public void onProgressChanged(SeekBar bar, int progress, boolean fromUser)
  {
    // Progress changes set from code, such as the progress ticks, are ignored, so only user drags
    // cause a seek.
    if ((this.controller.mediaPlayer == null) || (!fromUser)) {
      return;
    }
    // Per-mille to ms: with duration 120000 and progress 250 this gives 30000. The long keeps
    // duration × progress from overflowing int.
    long newPosition = (long) this.controller.mediaPlayer.getDuration() * progress / 1000L;
    this.controller.mediaPlayer.seekTo((int)newPosition);
    // The time label may be absent from the layout.
    if (this.controller.mCurrentTime != null) {
      this.controller.mCurrentTime.setText(this.controller.formatTime((int)newPosition));
    }
  }

  @Override
  public void onStartTrackingTouch(SeekBar bar)
  {
    // 3600000 ms is one hour, which keeps the controls up for the whole drag.
    this.controller.show(3600000);
    this.controller.seeking = true;
    this.controller.seekStartPosition = this.controller.mediaPlayer.getCurrentPosition();
    // Removes the SHOW_PROGRESS message, so ticks do not move the bar under the finger.
    this.controller.handler.removeMessages(VideoControllerView.SHOW_PROGRESS);
  }

  @Override
  public void onStopTrackingTouch(SeekBar bar)
  {
    this.controller.seeking = false;
    // A non-VIP user who drops the thumb past the free limit is rewound to 0, paused and shown the
    // VIP dialog.
    if ((this.controller.mediaPlayer.getCurrentPosition() > this.controller.maxFreePosition) && (!AuthorityUtils.isVIP()))
    {
      Logger.t("VideoControllerView").d("not VIP");
      this.controller.mediaPlayer.seekTo(0);
      this.controller.mediaPlayer.pause();
      this.controller.refreshAfterSeek();
      VideoControllerView.showVipDialog((Activity)this.controller.getContext());
      // Returning here leaves the progress loop stopped while the player is paused at 0.
      return;
    }
    // refreshAfterSeek runs on both paths, but only this one restarts the SHOW_PROGRESS loop.
    this.controller.refreshAfterSeek();
    // Restarts the progress loop that onStartTrackingTouch stopped.
    this.controller.handler.sendEmptyMessage(VideoControllerView.SHOW_PROGRESS);
  }
}
