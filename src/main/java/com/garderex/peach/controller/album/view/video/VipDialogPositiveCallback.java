/*
 * The positive-button callback of the VIP dialog. It posts a VideoActivity event on the default
 * EventBus, and the subscriber to that event opens the VIP page.
 */
package com.garderex.peach.controller.album.view.video;

import android.support.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.garderex.peach.controller.album.fragment.VideoActivity;

import de.greenrobot.event.EventBus;

/**
 * Holds no state, so one instance can serve any number of dialogs.
 */
final class VipDialogPositiveCallback
  implements MaterialDialog.SingleButtonCallback
{
  @Override
  public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which)
  {
    // Positive button of the VIP dialog: posts VideoActivity event type 1.
    EventBus.getDefault().post(new VideoActivity.Event(VideoActivity.Event.OPEN_VIP_FRAGMENT));
  }
}
