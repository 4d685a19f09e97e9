/*
 * Operations a video controller offers CustomVideoViewHolder: binding to an anchor and a player,
 * showing, hiding, refreshing play/pause, enabling, releasing and receiving the photo.
 */
package com.garderex.peach.controller.album.view.video;

import android.view.ViewGroup;

import com.garderex.peach.model.Photo;

public interface IMediaController {
    void setAnchorView(ViewGroup view);
    void show();
    void hide();
    boolean isShowing();
    void updatePausePlay();
    void release();
    void setMediaPlayer(VideoControllerView.MediaPlayerControl player);
    void setPhoto(Photo photo);
    void setEnabled(boolean enabled);
}
