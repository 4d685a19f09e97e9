/*
 * Lets the user post an audio live topic: it opens a recording fragment, shows the finished clip
 * as a playable bubble whose width grows with its length, and on submit uploads the file and hands
 * the uploaded path to the base class's live-and-feed creation. updateAudioView stores audioPath
 * and audioLength, which onClickComfirm checks and AudioUploadCallback reads, so it must run
 * before a submit can succeed. Threshold changes arrive as Event objects and are shown through the
 * base class's reward label.
 */
package com.garderex.peach.controller.live.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dallelix.common.utils.EnvUtils;
import com.dallelix.common.utils.ToastHelper;
import com.garderex.peach.R;
import com.garderex.peach.controller.anchor.utils.AVFileHelper;
import com.garderex.peach.controller.live.view.PlayButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CreateAudioLiveActivity extends CreateLiveBaseActivity {

    /**
     * Set only by updateAudioView; a null or empty path, or a length of 0, blocks submission.
     */
    public String audioPath;
    public int audioLength;

    @Bind(R.id.play_button) PlayButton playButton;
    @Bind(R.id.ll_voice_btn) LinearLayout llVoiceBtn;
    @Bind(R.id.iv_audio_btn_state) ImageView ivAudioBtnState;
    @Bind(R.id.tv_audio_duration) TextView tvAudioDuration;
    @Bind(R.id.pb_audio) ProgressBar pbAudio;
    @Bind(R.id.iv_warning) ImageView ivWarning;
    @Bind(R.id.ll_live_audio) LinearLayout rootView;

    // 声波的宽度是50dp，再按录音时长的比例最多增加100dp
    public static final int MAX_BULB_WIDTH_IN_DP = 100;
    public static final int ORIGINAL_BULB_WIDTH_IN_DP = 50;
    public static final float MAX_VOICE_LENGTH = 60.f;

    @Override
    public int getLayoutId() {
        return R.layout.activity_create_audio_feed;
    }

    @Override
    protected Context getContext() {
        return this;
    }

    @Override
    public boolean onRegisterNormalEvent() {
        return true;
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(Event event){
        // Only TYPE_UPDATE_THREDHOLD is handled; counting, start, stop and finish events are
        // ignored here.
        if(event.type == Event.TYPE_UPDATE_THREDHOLD)
            updateThresholdView(event.thredhold);
    }

    @Override
    protected void onClickComfirm() {
        // A clip whose duration was 0 is labeled 1 but is still rejected here, since the check
        // reads audioLength, not the label.
        if(TextUtils.isEmpty(audioPath) || audioLength == 0){
            ToastHelper.sendMsg(getContext(), getString(R.string.no_empty_audio_path));
            return;
        }
        // The single local file is uploaded; creation continues only from the callback's success.
        new AVFileHelper(this, " 录音").uploadLocalFiles(Collections.singletonList(audioPath), new AudioUploadCallback(this));
    }

    public static void instance(Fragment fragment){
        // Started through the fragment with request code 0, so the RESULT_OK set after the feed is
        // created returns to that fragment's onActivityResult.
        fragment.startActivityForResult(new Intent(fragment.getActivity(), CreateAudioLiveActivity.class), 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // super.onCreate has already bound through this class's binder; this call repeats the same
        // lookups and assignments.
        ButterKnife.bind(this);
        ivWarning.setVisibility(View.GONE);
        ivAudioBtnState.setVisibility(View.GONE);
        pbAudio.setVisibility(View.GONE);
        // Swipe-back is turned off, so leaving this screen goes through the back button.
        getSwipeBackLayout().setEnableGesture(false);
        // The recording fragment is shown on entry; reRecord shows a fresh one the same way.
        bindFragment(new RecordAudioFragment(), true);
    }

    @OnClick(R.id.tv_re_record)
    void reRecord() {
        bindFragment(new RecordAudioFragment(), true);
    }

    public void updateAudioView(String audioPath, int audioDuration){

        this.audioPath = audioPath;
        this.audioLength = audioDuration;
        rootView.setVisibility(View.VISIBLE);
        playButton.setPath(audioPath);
        // For a duration of 0 the label shows 1 and the bubble keeps its current width.
        if (audioDuration != 0) {
            tvAudioDuration.setText(String.valueOf(audioDuration));
            updateVoiceButtonWidth(llVoiceBtn, audioDuration);
        } else {
            tvAudioDuration.setText(String.valueOf(1));
        }

        // Tapping anywhere on the bubble forwards to the play button's own click handling; each
        // call replaces the previous listener.
        llVoiceBtn.setOnClickListener(new VoiceBubbleClickListener(this));
    }

    private void updateVoiceButtonWidth(LinearLayout llVoiceBtn, int audioDuration) {

        // Durations above 60 seconds are capped, so the bubble never passes 150dp.
        if (audioDuration > MAX_VOICE_LENGTH) audioDuration = (int)MAX_VOICE_LENGTH;

        ViewGroup.LayoutParams params = llVoiceBtn.getLayoutParams();
        // Each part is converted to pixels separately, then summed and truncated; e.g. 30 seconds
        // gives 50dp plus 30 / 60 * 100 = 50dp, so 100dp, and 90 seconds is capped to 60, giving
        // 150dp.
        params.width = (int)(EnvUtils.convertDpToPixel(ORIGINAL_BULB_WIDTH_IN_DP, getContext())
                + EnvUtils.convertDpToPixel(audioDuration / MAX_VOICE_LENGTH * MAX_BULB_WIDTH_IN_DP, getContext()));
        llVoiceBtn.setLayoutParams(params);
    }

    /**
     * Message for recording progress and threshold changes; the two-argument constructor sets
     * secondCounter, and thredhold is assigned directly by the sender of TYPE_UPDATE_THREDHOLD.
     */
    public static class Event {
        public static final int TYPE_COUNTING = 0;
        public static final int TYPE_STOP = 1;
        public static final int TYPE_START = 2;
        public static final int TYPE_FINISH = 3;
        public static final int TYPE_UPDATE_THREDHOLD = 4;

        public int secondCounter;
        public int type;
        public int thredhold;

        public Event(int second, int type) {
            this.secondCounter = second;
            this.type = type;
        }
        public Event(int type) {
            this.type = type;
        }
    }

    static class AudioUploadCallback implements AVFileHelper.Callback {
        private final CreateAudioLiveActivity activity;

        AudioUploadCallback(CreateAudioLiveActivity activity) {
            this.activity = activity;
        }

        @Override public void success(List<String> resultPaths) {
            // Only a result of exactly one path continues, starting creation with retried false,
            // an empty audio path and media list, the uploaded path in the description argument
            // and the stored audioLength as duration.
            if(resultPaths.size()==1)
                activity.fetchDefaultLive(false, "", new ArrayList<String>(), resultPaths.get(0), activity.audioLength);
        }

        @Override public void error(int code, String message) {
        }
    }

    static class VoiceBubbleClickListener implements View.OnClickListener {
        private final CreateAudioLiveActivity activity;

        VoiceBubbleClickListener(CreateAudioLiveActivity activity) {
            this.activity = activity;
        }

        @Override public void onClick(
            View v
        ) {
            activity.playButton.onClick(v);
        }
    }
}
