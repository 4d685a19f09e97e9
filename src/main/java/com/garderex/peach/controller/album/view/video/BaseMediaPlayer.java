/*
 * A MediaPlayer subclass that adds nothing; CustomVideoView builds its players from it.
 */
package com.garderex.peach.controller.album.view.video;

import android.media.MediaPlayer;

public class BaseMediaPlayer extends MediaPlayer {
}
