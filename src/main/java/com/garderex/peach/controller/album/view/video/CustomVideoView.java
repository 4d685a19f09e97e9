/*
 * A SurfaceView that plays one video URL. init stores the URL and prepared listener and registers
 * for surface callbacks. When the surface is created, a new player is built, given the URL as
 * rewritten by ThirdManager's proxy, bound to the surface and prepared asynchronously. When the
 * player reports the video size, the view fits the video inside the screen, keeping its aspect
 * ratio. If a mosaic view is set and allowed to show, it is pinned to one corner of that fitted
 * picture. release stops and drops the player.
 */
package com.garderex.peach.controller.album.view.video;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.dallelix.common.utils.EnvUtils;
import com.garderex.peach.common.manager.ThirdManager;
import com.orhanobut.logger.Logger;

import java.io.IOException;

public class CustomVideoView extends SurfaceView implements SurfaceHolder.Callback {
    static final String TAG = CustomVideoView.class.getSimpleName();

    /**
     * Null until surfaceCreated and again after release; CustomVideoViewHolder null-checks it
     * through getmPlayer.
     */
    private MediaPlayer mediaPlayer;
    private String videoUrl;
    /**
     * prepared 的时候调用， 这里调用之后， 我们的播放实现是在 prepare 之后马上 start 的， 所以在
     * prepared 里面初始化播放的控件 {@link VideoControllerView}
     */
    private MediaPlayer.OnPreparedListener preparedListener;

    /**
     * 这里回调中获取到播放屏幕的 height , width
     * 布置马赛克view
     * 这里也做了动态适配
     */
    MediaPlayer.OnVideoSizeChangedListener videoSizeListener = new MediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            // The context must be an Activity for the screen size lookup.
            int screenHeight = EnvUtils.getScreenHeight(((Activity) getContext()));
            int screenWidth = EnvUtils.getScreenWidth(((Activity) getContext()));
            // 获取视频屏幕的宽高
            int videoHeight = mp.getVideoHeight();
            int videoWidth = mp.getVideoWidth();

            // A zero width or height would make a ratio zero and the divisions below meaningless,
            // so the callback waits for a real size.
            if (videoWidth == 0 || videoHeight == 0) return;

            int finalHeight, finalWidth;
            float ratioH = (float) videoHeight / screenHeight;
            float ratioW = (float) videoWidth / screenWidth;
            // The side with the larger video-to-screen ratio fills the screen. For a 1080x1920
            // screen and a 1280x720 video, ratioH is 0.375 and ratioW is about 1.185, so the width
            // is 1080 and the height is (int)(720/1.185), which is 607.
            if (ratioH > ratioW) {
                finalHeight = screenHeight;
                finalWidth = (int) (videoWidth / ratioH);
            } else {
                finalHeight = (int) (videoHeight / ratioW);
                finalWidth = screenWidth;
            }

            //调整图像显示的宽高
            getHolder().setFixedSize(finalWidth, finalHeight);

            requestLayout();

            layoutMosaic(screenHeight, screenWidth, finalHeight, finalWidth);
        }
    };


    /**
     * Computes the mosaic's top-left corner from the letterbox margins, (screen - fitted) / 2 with
     * integer division. For the 1080x1920 screen and the 1080x607 picture above, LEFT_UP lands at
     * (0, 656), and the default corner lands at (1080 - MOSAIC_WIDTH, 1264 - MOSAIC_HEIGHT).
     */
    final void layoutMosaic(int screenHeight, int screenWidth, int finalHeight, int finalWidth) {
        // This only ever shows the mosaic; when canShow is false the view keeps whatever
        // visibility it already had.
        if (mosaicView == null || !mosaicView.canShow()) return;

        mosaicView.setVisibility(VISIBLE);

        int x, y;
        // LEFT_UP, RIGHT_UP and LEFT_DOWN are handled explicitly; any other orientation goes to
        // the bottom-right corner.
        switch (mosaicView.orientation) {
            case MosaicView.LEFT_UP:
                x = (screenWidth - finalWidth) / 2;
                y = (screenHeight - finalHeight) / 2;
                break;
            case MosaicView.RIGHT_UP:
                x = (screenWidth - (screenWidth - finalWidth) / 2 - MosaicView.MOSAIC_WIDTH);
                y = (screenHeight - finalHeight) / 2;
                break;
            case MosaicView.LEFT_DOWN:
                x = (screenWidth - finalWidth) / 2;
                y = (screenHeight - (screenHeight - finalHeight) / 2 - MosaicView.MOSAIC_HEIGHT);
                break;
            default:
                x = (screenWidth - (screenWidth - finalWidth) / 2 - MosaicView.MOSAIC_WIDTH);
                y = (screenHeight - (screenHeight - finalHeight) / 2 - MosaicView.MOSAIC_HEIGHT);
                break;
        }

        mosaicView.setX(x);
        mosaicView.setY(y);
    }

    /**
     * 缓冲进度的监听
     */
    private MediaPlayer.OnBufferingUpdateListener bufferingListener = new MediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            // Only logs the progress; the holder's getBufferPercentage does not use it.
            Logger.t(TAG).d("percent" + percent + "\n" + "current position" + mp.getCurrentPosition());
        }
    };
    private MosaicView mosaicView;

    public CustomVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CustomVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomVideoView(Context context) {
        super(context);
    }

    /**
     * 传入需要播放的视频的地址和 prepared 回调
     *
     * @param videoUrl
     */
    public void init(String videoUrl, MediaPlayer.OnPreparedListener preparedListener) {
        // The player is created only from surfaceCreated, so these values must be set before the
        // surface comes up.
        this.videoUrl = videoUrl;
        this.preparedListener = preparedListener;

        getHolder().addCallback(this);

    }

    public MediaPlayer getmPlayer() {
        return mediaPlayer;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Each surface creation builds a new player into mediaPlayer.
        startPlayback(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * 初始化播放流， 并设置 {@link MediaPlayer} 的属性
     *
     * @param holder 用于显示视频的 SurfaceHolder
     */
    private void startPlayback(SurfaceHolder holder) {
        mediaPlayer = new BaseMediaPlayer();

        try {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // Playback goes through the proxy's local URL rather than videoUrl directly.
            String proxyUrl = ThirdManager.getProxy().getProxyUrl(videoUrl);
            mediaPlayer.setDataSource(getContext(), Uri.parse(proxyUrl));
            mediaPlayer.setDisplay(holder);

            // prepareAsync returns at once; preparedListener runs once preparation finishes, and
            // that is where CustomVideoViewHolder starts playback.
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(preparedListener);
            mediaPlayer.setOnVideoSizeChangedListener(videoSizeListener);
            mediaPlayer.setOnBufferingUpdateListener(bufferingListener);
        } catch (IllegalArgumentException | SecurityException | IllegalStateException e) {

            // Failures are only printed; the player then never prepares, so preparedListener does
            // not fire.
            e.printStackTrace();
        } catch (IOException e) {

            e.printStackTrace();
        }
    }

    /**
     * 释放播放器 {@link MediaPlayer}
     */
    public void release() {
        if (mediaPlayer != null) {
            // Setting the field to null afterwards makes getmPlayer return null, which the
            // holder's control methods check for.
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public void setMosaicView(MosaicView mosaicView) {
        this.mosaicView = mosaicView;
    }
}
