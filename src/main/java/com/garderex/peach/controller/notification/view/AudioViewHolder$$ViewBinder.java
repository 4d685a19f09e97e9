/*
 * Copies six views from a binding source into the matching package-visible fields of an
 * AudioViewHolder, and clears them again. ButterKnife.bind on the holder reaches this binder, so
 * bind must run before the holder touches any of those fields; after unbind they are null.
 */
package com.garderex.peach.controller.notification.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.garderex.peach.R;
import com.garderex.peach.controller.live.view.PlayButton;

public class AudioViewHolder$$ViewBinder<T extends AudioViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Each pair looks the id up in source. findRequiredView throws if no view has that id, naming
   * the field in its message, and castView then casts the view to the field's declared type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_audio_btn_state, "field 'ivAudioBtnState'");
    target.ivAudioBtnState = finder.castView(view, R.id.iv_audio_btn_state, "field 'ivAudioBtnState'");
    view = finder.findRequiredView(source, R.id.tv_audio_duration, "field 'tvAudioDuration'");
    target.tvAudioDuration = finder.castView(view, R.id.tv_audio_duration, "field 'tvAudioDuration'");
    view = finder.findRequiredView(source, R.id.play_button, "field 'playBtn'");
    target.playBtn = finder.castView(view, R.id.play_button, "field 'playBtn'");
    view = finder.findRequiredView(source, R.id.ll_voice_btn, "field 'llVoiceBtn'");
    target.llVoiceBtn = finder.castView(view, R.id.ll_voice_btn, "field 'llVoiceBtn'");
    view = finder.findRequiredView(source, R.id.iv_warning, "field 'ivWarning'");
    target.ivWarning = finder.castView(view, R.id.iv_warning, "field 'ivWarning'");
    view = finder.findRequiredView(source, R.id.pb_audio, "field 'pbAudio'");
    target.pbAudio = finder.castView(view, R.id.pb_audio, "field 'pbAudio'");
  }

  /**
   * Only the references are dropped; the views themselves are left untouched.
   */
  @Override public void unbind(T target) {
    target.ivAudioBtnState = null;
    target.tvAudioDuration = null;
    target.playBtn = null;
    target.llVoiceBtn = null;
    target.ivWarning = null;
    target.pbAudio = null;
  }
}
