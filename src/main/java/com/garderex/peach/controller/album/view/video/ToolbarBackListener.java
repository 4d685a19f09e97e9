/*
 * Closes the video screen from the toolbar's back button by finishing the controller's host
 * activity.
 */
package com.garderex.peach.controller.album.view.video;

import android.app.Activity;
import android.view.View;

class ToolbarBackListener
  implements View.OnClickListener
{
  /**
   * Used only for its context.
   */
  final VideoControllerView controller;

  ToolbarBackListener(VideoControllerView controller)
  {
    this.controller = controller;
  }

  /**
   * Toolbar back: finishes the host, so the view's context must be an Activity.
   */
  @Override
  public void onClick(View view)
  {
    ((Activity)this.controller.getContext()).finish();
  }
}
