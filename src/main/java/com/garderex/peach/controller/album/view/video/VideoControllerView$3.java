package com.garderex.peach.controller.album.view.video;

import android.view.View;

class VideoControllerView$3
  implements View.OnClickListener
{
  final VideoControllerView controller;

  VideoControllerView$3(VideoControllerView controller)
  {
    this.controller = controller;
  }

  @Override
  public void onClick(View view)
  {
    // Slides the comment input out with no end callback, then closes the keyboard.
    this.controller.bottomBarVisibilityController.startViewOutAnim(this.controller.mInputView, null);
    this.controller.hideKeyboard();
  }
}
