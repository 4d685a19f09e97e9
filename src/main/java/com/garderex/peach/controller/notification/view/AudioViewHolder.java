/*
 * Shows one feed's voice clip in a list row: a duration label, a button whose width follows the
 * duration, a badge for clips not yet played, and a progress or warning state while the audio file
 * is fetched. bindAudioView first posts the label, badge and click handling through the given
 * Handler. It then starts a worker thread that either hands a locally stored file to the play
 * button or downloads the file. Results that arrive after the holder has been rebound to another
 * feed are dropped by comparing against feedId.
 */
package com.garderex.peach.controller.notification.view;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dallelix.common.utils.AppPathUtils;
import com.dallelix.common.utils.CacheableFileCallback;
import com.dallelix.common.utils.CacheableGet;
import com.dallelix.common.utils.EnvUtils;
import com.dallelix.common.utils.FileUtils;
import com.garderex.peach.R;
import com.garderex.peach.common.view.BaseButterKnifeView;
import com.garderex.peach.controller.live.manager.LiveListCache;
import com.garderex.peach.controller.live.view.PlayButton;
import com.garderex.peach.model.Feed;
import com.orhanobut.logger.Logger;
import com.squareup.okhttp.Request;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AudioViewHolder extends BaseButterKnifeView {
    final static String TAG = AudioViewHolder.class.getSimpleName();

    @Bind(R.id.iv_audio_btn_state)
    ImageView ivAudioBtnState;
    @Bind(R.id.tv_audio_duration)
    TextView tvAudioDuration;
    @Bind(R.id.play_button)
    PlayButton playBtn;
    @Bind(R.id.ll_voice_btn)
    LinearLayout llVoiceBtn;
    @Bind(R.id.iv_warning)
    ImageView ivWarning;
    @Bind(R.id.pb_audio)
    ProgressBar pbAudio;

    /**
     * Ids of feeds played from this holder. Together with LiveListCache's record state, they
     * decide whether the unplayed badge shows. Each tap appends the id again, so an id can appear
     * more than once.
     */
    List<String> clickedIds = new ArrayList<>();

    /**
     * All view updates made off the main path go through this handler, including results found on
     * the worker thread.
     */
    final Handler handler;

    /**
     * Replaced on every bind, so a warning tap calls the callback from the latest bind.
     */
    Callback callback;

    /** The feed of the latest bindAudioView: a late file for an earlier feed is not shown. */
    String feedId;

    public AudioViewHolder(View itemView, Handler mHandler) {
        super(itemView);
        // Fills the @Bind fields through the generated binder, so they are set before any bind
        // call.
        ButterKnife.bind(this, itemView);
        handler = mHandler;
    }

    public interface Callback {
        void onRefreshAudioView();
    }

    /**
     * callback and feedId are set before any work is posted or started, so the later stale checks
     * compare against this feed.
     */
    public void bindAudioView(final Feed feed, Callback callbackListener) {
        callback = callbackListener;
        feedId = feed.getObjectId();
        final String audioUrl = feed.getAudioUrl();
        postStateUpdate(feed);

        playOrDownloadAudio(feed, audioUrl);
    }

    private void setVoiceBtnWidth(int duration) {
        int maxSeconds = 60;

        // Durations above 60 s are clamped, so the dp part of the width tops out at 100.
        if (duration > maxSeconds) {
            duration = maxSeconds;
        }

        final int voiceBtnWidthMin = 100;//dp
        final int voiceBtnWidthMax = 100;//dp
        ViewGroup.LayoutParams params = llVoiceBtn.getLayoutParams();
        // Traced: a 45 s clip gives 45 / 60 * 100 = 75 dp. If that converts to 112.5 px, the
        // remainder step leaves 2.5, scaling gives 25, and the converted 100 dp minimum is then
        // added on top.
        float width = duration / (float) maxSeconds * voiceBtnWidthMax;//0~100
        width = EnvUtils.convertDpToPixel(width, itemView.getContext());//px
        width = width % 10;//0~10
        width *= 10;//0~100
        width += EnvUtils.convertDpToPixel(voiceBtnWidthMin, itemView.getContext());//px
        params.width = (int) width;
        llVoiceBtn.setLayoutParams(params);
    }

    /**
     * Runs on the handler's thread, so views may be touched here whatever thread calls
     * bindAudioView. The listeners capture this feed and are replaced on the next bind.
     */
    private void postStateUpdate(final Feed feed) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (clickedIds.contains(feed.getObjectId()) || LiveListCache.getRecordState(feed.getAudioUrl())) {
                    ivAudioBtnState.setVisibility(View.GONE);
                } else {
                    ivAudioBtnState.setVisibility(View.VISIBLE);
                }

                int duration = (int) feed.getDuration();
                // A zero duration shows "1" and leaves the button width as it was.
                if (duration != 0) {
                    tvAudioDuration.setText(String.valueOf(duration));
                    setVoiceBtnWidth(duration);
                } else {
                    tvAudioDuration.setText("1");
                }

                llVoiceBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Marks the clip as played both here and in LiveListCache, then forwards
                        // the tap to the play button.
                        clickedIds.add(feed.getObjectId());
                        LiveListCache.setRecordState(feed.getAudioUrl(), true);
                        ivAudioBtnState.setVisibility(View.GONE);
                        playBtn.onClick(v);
                    }
                });

                ivWarning.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // List.remove drops only the first occurrence, so an id added by several
                        // taps stays in clickedIds. The warning is then swapped for progress while
                        // the callback refreshes.
                        clickedIds.remove(feed.getObjectId());
                        LiveListCache.setRecordState(feed.getAudioUrl(), false);
                        ivWarning.setVisibility(View.GONE);
                        pbAudio.setVisibility(View.VISIBLE);
                        callback.onRefreshAudioView();
                    }
                });

            }
        });

    }

    /**
     * Starts a new thread for each bind, so the file check and the download start stay off the
     * caller's thread.
     */
    private void playOrDownloadAudio(final Feed feed, final String audioUrl) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                final String objectId = feed.getObjectId();
                // The name audio_ plus objectId matches the audioDir and audioName that
                // downloadAudio passes to the download callback.
                final String audioPath = AppPathUtils.createAudioDirWithAppPackageName(itemView.getContext()) + "/audio_" + objectId;
                if (FileUtils.isFileExists(audioPath)) {
                    // Looper.loop() blocks this worker thread until its looper quits, which the
                    // posted update does. The UI work itself goes through handler, not this looper.
                    Looper.prepare();
                    final Looper looper = Looper.myLooper();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The looper quits first, which ends the worker's loop even when the
                            // result is stale and the runnable returns early.
                            looper.quit();
                            if (!TextUtils.equals(objectId, feedId)) {
                                return;
                            }
                            pbAudio.setVisibility(View.GONE);
                            playBtn.setPath(audioPath);
                        }
                    });
                    Looper.loop();
                } else {
                    // Called from the worker thread; no looper is prepared on this path.
                    downloadAudio(audioUrl, objectId);
                }
            }
        };

        new Thread(runnable).start();
    }

    private void downloadAudio(final String audioUrl, final String objectId) {
        String audioDir = AppPathUtils.createAudioDirWithAppPackageName(itemView.getContext());
        // With no audio folder, nothing is fetched and the views keep the state set by the bind.
        if (TextUtils.isEmpty(audioDir)) {
            Logger.d("audio folder is null");
        } else {
            CacheableGet instance = CacheableGet.getInstance();
            String audioName = "audio_" + objectId;
            instance.url(audioUrl).execute(new CacheableFileCallback(audioUrl, audioDir, audioName) {
                @Override
                public void onResponse(File response) {
                    // The base callback runs first for every response, before the stale check.
                    super.onResponse(response);
                    Logger.t(TAG).d("download audio success");
                    if (!TextUtils.equals(objectId, feedId)) {
                        return;
                    }
                    pbAudio.setVisibility(View.GONE);
                    // A null file or an empty path shows the warning instead of setting a playable
                    // path.
                    if (response != null) {
                        String path = response.getAbsolutePath();
                        if (!TextUtils.isEmpty(path)) {
                            playBtn.setPath(path);
                        } else {
                            ivWarning.setVisibility(View.VISIBLE);
                        }
                    } else {
                        ivWarning.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onError(Request request, Exception e) {
                    // Any failure hides the progress bar and shows the warning, which leads back
                    // to onRefreshAudioView when tapped.
                    super.onError(request, e);
                    Logger.t(TAG).d("download audio fail");
                    if (!TextUtils.equals(objectId, feedId)) {
                        return;
                    }
                    pbAudio.setVisibility(View.GONE);
                    ivWarning.setVisibility(View.VISIBLE);
                }
            });
        }
    }
}
