/*
 * Plays one audio path on tap through the shared AudioHelper player and animates its icon while
 * playing. A tap on the button whose path is already playing pauses it. Any other tap starts this
 * button's path, and the Runnable handed to playAudio returns the icon to its idle image.
 */
package com.garderex.peach.controller.live.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.dallelix.common.utils.ToastHelper;
import com.garderex.peach.R;
import com.garderex.peach.common.utils.AudioHelper;

public class PlayButton extends ImageView implements View.OnClickListener {
    private String path;
    private AnimationDrawable animation;

    public PlayButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Shows the idle icon from the start; animation is still null here, so nothing is stopped.
        stopAnimation();
        setOnClickListener(this);
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public void onClick(View v) {
        // 如果是点击自己原先在播放的按钮，则暂停播放；如果是其他的按钮，则直接开始播放；
        if (AudioHelper.getInstance().isPlaying() && AudioHelper.getInstance().getAudioPath().equals(path)) {
            AudioHelper.getInstance().pausePlayer();
            stopAnimation();
        } else {
            if (TextUtils.isEmpty(path)) {
                ToastHelper.sendMsg(getContext(), getContext().getString(R.string.audio_play_button_fail_hint));
            } else {
                startAnimation();
                AudioHelper.getInstance().playAudio(path, new Runnable() {
                    @Override
                    public void run() {
                        stopAnimation();
                    }
                });
            }
        }
    }

    private void startAnimation() {
        setImageResource(R.drawable.chat_anim_voice_left);
        // The drawable set just above must be an animation list, since it is cast to
        // AnimationDrawable.
        animation = (AnimationDrawable) getDrawable();
        animation.start();
    }

    final void stopAnimation() {
        setImageResource(R.drawable.ic_listen3_10_15);
        if (animation != null) {
            animation.stop();
        }
    }
}
