/*
 * Connects CreateAudioLiveActivity's layout views to its fields and click handler as ButterKnife's
 * generated binder. bind first runs the base binder so the reward label and threshold row are
 * wired, then looks up each audio view by id and casts it to its field type; unbind clears the
 * same fields after the base clears its own.
 */
package com.garderex.peach.controller.live.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.garderex.peach.R;
import com.garderex.peach.controller.live.view.PlayButton;

public class CreateAudioLiveActivity$$ViewBinder<T extends CreateAudioLiveActivity> extends CreateLiveBaseActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Base binding must come first, because ButterKnife uses this subclass binder for this
    // activity, and without the call tvReward and the threshold click would stay unbound.
    super.bind(finder, target, source);

    View view;
    // findRequiredView throws when the id is missing from the content view, and castView fails on
    // a type mismatch, quoting the field name given here in its message.
    view = finder.findRequiredView(source, R.id.play_button, "field 'playButton'");
    target.playButton = finder.castView(view, R.id.play_button, "field 'playButton'");
    view = finder.findRequiredView(source, R.id.ll_voice_btn, "field 'llVoiceBtn'");
    target.llVoiceBtn = finder.castView(view, R.id.ll_voice_btn, "field 'llVoiceBtn'");
    view = finder.findRequiredView(source, R.id.iv_audio_btn_state, "field 'ivAudioBtnState'");
    target.ivAudioBtnState = finder.castView(view, R.id.iv_audio_btn_state, "field 'ivAudioBtnState'");
    view = finder.findRequiredView(source, R.id.tv_audio_duration, "field 'tvAudioDuration'");
    target.tvAudioDuration = finder.castView(view, R.id.tv_audio_duration, "field 'tvAudioDuration'");
    view = finder.findRequiredView(source, R.id.pb_audio, "field 'pbAudio'");
    target.pbAudio = finder.castView(view, R.id.pb_audio, "field 'pbAudio'");
    view = finder.findRequiredView(source, R.id.iv_warning, "field 'ivWarning'");
    target.ivWarning = finder.castView(view, R.id.iv_warning, "field 'ivWarning'");
    // The layout's audio section is stored as rootView, which updateAudioView makes visible once a
    // clip exists.
    view = finder.findRequiredView(source, R.id.ll_live_audio, "field 'rootView'");
    target.rootView = finder.castView(view, R.id.ll_live_audio, "field 'rootView'");
    // The re-record text gets no field; only its click is wired, going to reRecord.
    view = finder.findRequiredView(source, R.id.tv_re_record, "method 'reRecord'");
    view.setOnClickListener(new ReRecordClickListener(this, target));
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    // Only fields are cleared; the click listener set in bind stays on its view.
    target.playButton = null;
    target.llVoiceBtn = null;
    target.ivAudioBtnState = null;
    target.tvAudioDuration = null;
    target.pbAudio = null;
    target.ivWarning = null;
    target.rootView = null;
  }

  /**
   * Holds the activity so doClick can reach the package-private reRecord; as a ButterKnife
   * debouncing listener it ignores a quick repeated tap, so one tap opens one recording fragment.
   */
  static class ReRecordClickListener extends DebouncingOnClickListener {
    private final CreateAudioLiveActivity$$ViewBinder binder;

    private final CreateAudioLiveActivity target;

    ReRecordClickListener(CreateAudioLiveActivity$$ViewBinder binder, CreateAudioLiveActivity target) {
      this.binder = binder;
      this.target = target;
    }

    @Override public void doClick(
      View view
    ) {
      target.reRecord();
    }
  }
}
