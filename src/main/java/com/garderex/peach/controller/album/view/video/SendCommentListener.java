/*
 * Sends the typed comment for the controller's current photo through the clicked
 * CommentSendController. It then resets the input and closes it with the same slide-out and
 * keyboard hide as the comment back action.
 */
package com.garderex.peach.controller.album.view.video;

import android.view.View;

import com.garderex.peach.controller.album.controller.CommentSendController;

class SendCommentListener
  implements View.OnClickListener
{
  final VideoControllerView controller;

  SendCommentListener(VideoControllerView controller)
  {
    this.controller = controller;
  }

  @Override
  public void onClick(View view)
  {
    // The clicked view must be a CommentSendController or the cast throws. The text is sent as
    // typed, empty included, then cleared.
    String comment = this.controller.commentEdit.getText().toString();
    ((CommentSendController)view).sendComment(this.controller.photo, comment);
    // Cleared right after the sendComment call returns.
    this.controller.commentEdit.setText("");
    // hide keyboard and input view after sending comment
    this.controller.bottomBarVisibilityController.startViewOutAnim(this.controller.mInputView, null);
    this.controller.hideKeyboard();
  }
}
