/*
 * The click handler of the video controller's danmaku icon. The danmaku visibility is changed by
 * whatever handles the posted VideoActivity event, while the icon's selected state is kept here.
 */
package com.garderex.peach.controller.album.view.video;

import android.view.View;

import com.garderex.peach.controller.album.fragment.VideoActivity;

import de.greenrobot.event.EventBus;

class DanmakuToggleListener
  implements View.OnClickListener
{
  /**
   * The icon lives on this controller, and the listener only flips its selected flag.
   */
  final VideoControllerView controller;

  DanmakuToggleListener(VideoControllerView controller)
  {
    this.controller = controller;
  }

  @Override
  public void onClick(View view)
  {
    // Posts VideoActivity event type 4 and flips the icon's selected state locally. The icon is
    // never read back from the activity.
    EventBus.getDefault().post(new VideoActivity.Event(VideoActivity.Event.CHANGE_DANMAKU_VISIBILITY));
    this.controller.danmakuIcon.setSelected(!this.controller.danmakuIcon.isSelected());
  }
}
