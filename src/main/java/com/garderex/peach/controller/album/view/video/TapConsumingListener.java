/*
 * Giving a view a click listener also makes it clickable, so the view claims the touch events that
 * land on it even though onClick does nothing.
 */
package com.garderex.peach.controller.album.view.video;

import android.view.View;

/**
 * A listener with no action, set on the inner controller view. It makes taps there be consumed.
 */
class TapConsumingListener
  implements View.OnClickListener
{
  final VideoControllerView controller;

  TapConsumingListener(VideoControllerView controller)
  {
    this.controller = controller;
  }

  @Override
  public void onClick(View view)
  {
    // consumes the click so it does not reach the underlying view
  }
}
