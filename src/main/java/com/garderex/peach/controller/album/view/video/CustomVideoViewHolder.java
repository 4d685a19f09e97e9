/*
 * A FrameLayout that hosts a CustomVideoView, a MosaicView and a VideoControllerView. It serves as
 * the controller's MediaPlayerControl by forwarding calls to the video view's player. initView
 * builds all three, and it must run before setPhoto, touch handling or cleanup. Once the player is
 * prepared, onPrepared binds and shows the controller and calls start, which plays only for a
 * logged-in user and otherwise posts a login-dialog event. pause stores the current position in
 * seekPosition.
 */
package com.garderex.peach.controller.album.view.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.garderex.peach.controller.album.controller.VideoBarEvent;
import com.garderex.peach.controller.album.fragment.VideoActivity;
import com.garderex.peach.model.Photo;
import com.garderex.peach.model.User;
import com.orhanobut.logger.Logger;

import de.greenrobot.event.EventBus;

public class CustomVideoViewHolder extends FrameLayout implements MediaPlayer.OnPreparedListener,
        VideoControllerView.MediaPlayerControl {
    private static final String TAG = CustomVideoViewHolder.class.getSimpleName();

    public static final int FIRST_POSITION = 1000;

    private CustomVideoView videoView;
    /**
     * Created in initView as a VideoControllerView built with the place argument.
     */
    private IMediaController controller;

    /**
     * 准备好了，即将开始播放
     *
     * @param mp
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        Logger.t(TAG).d("prepared video");

        // The player and anchor are set before show so the controller can read position and
        // duration when it appears.
        controller.setMediaPlayer(this);
        controller.setAnchorView(this);

        controller.show();

        // The saved position is restored only when playback actually started, that is when the
        // user is logged in; DISMISS_LOADING_VIEW is posted either way.
        if (start()) {
            if (seekPosition != 0) {
                seekTo(seekPosition);
            }
            controller.updatePausePlay();
        }
        EventBus.getDefault().post(new VideoActivity.Event(VideoActivity.Event.DISMISS_LOADING_VIEW));
    }

    private MediaPlayer getMediaPlayer() {
        return videoView.getmPlayer();
    }

    //    标记控制面板滚动的时间
    private int seekPosition;
    private MosaicView mosaicView;

    public CustomVideoViewHolder(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    public CustomVideoViewHolder(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomVideoViewHolder(Context context) {
        this(context, null, 0);
    }

    /**
     * 初始化 {@link #videoView} 和 {@link #controller}
     *
     * @param videoUrl 视频地址
     */
    public void initView(String videoUrl, int seekPosition, int place) {
        videoView = new CustomVideoView(getContext());
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        videoView.setLayoutParams(layoutParams);
        // The video view is added before the mosaic, so FrameLayout draws the mosaic on top of it.
        addView(videoView);

        mosaicView = new MosaicView(getContext());
        addView(mosaicView);

        videoView.setMosaicView(mosaicView);

        videoView.init(videoUrl, this);

        this.seekPosition = seekPosition;

        controller = new VideoControllerView(getContext(), place);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the gesture unconsumed, so only ACTION_DOWN reaches this view and
        // each touch toggles the controller once.
        EventBus.getDefault().post(new VideoBarEvent(VideoBarEvent.EVENT_HIDE_KEYBOARD));
        if (controller.isShowing()) {
            controller.hide();
        } else {
            controller.show();
        }
        return false;

    }

    public void cleanup() {
        // After this the player is null, so the position, duration and playing queries answer 0 or
        // false.
        videoView.release();
        controller.release();
        controller.hide();

    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public int getBufferPercentage() {
        // Always 0, so the controller shows no buffering progress.
        return 0;
    }

    @Override
    public int getCurrentPosition() {
        return getMediaPlayer() != null ? getMediaPlayer().getCurrentPosition() : 0;
    }

    @Override
    public int getDuration() {
        return getMediaPlayer() == null ? 0 : getMediaPlayer().getDuration();
    }

    @Override
    public boolean isPlaying() {
        return getMediaPlayer() != null && getMediaPlayer().isPlaying();
    }

    @Override
    public boolean isFullScreen() {
        return false;
    }

    @Override
    public void toggleFullScreen() {

    }

    @Override
    public void pause() {
        Logger.t(TAG).d("video pause");


        if (getMediaPlayer() != null) {
            getMediaPlayer().pause();
        }
        // Read after pausing; with no player this stores 0.
        seekPosition = getCurrentPosition();
    }

    @Override
    public void seekTo(int pos) {
        if (getMediaPlayer() != null) {
            getMediaPlayer().seekTo(pos);
        }
    }

    @Override
    public boolean start() {
        boolean isStart = false;
        // Assumes a live player; it is reached from onPrepared, where the player exists.
        if (User.isLogin()) {//已经登陆才可以播放
            getMediaPlayer().start();
            isStart = true;
        } else {
            Logger.t(TAG).d("no login");
            EventBus.getDefault().post(new VideoActivity.Event(VideoActivity.Event.SHOW_LOGIN_DIALOG));
        }

        return isStart;
    }

    public void setPhoto(Photo photo) {
        controller.setPhoto(photo);

        // canShow is read by layoutMosaic on the next video size change, so the photo should be
        // set before the video reports its size.
        if (photo.hasMosaicView()) {
            mosaicView.setCanShow(true);
        } else {
            mosaicView.setCanShow(false);
        }
    }
}
