/*
 * The back action of the video controller's comment input: it works through the
 * VideoControllerView it was built with to hide the input and the keyboard.
 */
package com.garderex.peach.controller.album.view.video;

import android.view.View;

class CommentBackListener
  implements View.OnClickListener
{
  /**
   * Shared with the controller, whose bottomBarVisibilityController and mInputView must be set
   * before a click.
   */
  final VideoControllerView controller;

  CommentBackListener(VideoControllerView controller)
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
