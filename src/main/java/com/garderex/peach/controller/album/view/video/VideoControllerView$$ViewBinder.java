/*
 * Wires a VideoControllerView to its inflated layout. bind looks up each required view by resource
 * id in the given source, casts it to its field's widget type and stores it on the target. It then
 * attaches click listeners that forward taps to the target's handler methods. unbind clears the
 * stored widget references again. Each nested listener keeps the target and calls one handler, and
 * the pause container and big play icon share onClickPause.
 */
package com.garderex.peach.controller.album.view.video;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.garderex.peach.R;

public class VideoControllerView$$ViewBinder<T extends com.garderex.peach.controller.album.view.video.VideoControllerView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted description only names the field in the error raised when the id is absent from
    // source. Every lookup here is required, so a layout missing any of these ids fails binding
    // instead of leaving a null field.
    view = finder.findRequiredView(source, R.id.pause, "field 'mPauseButton'");
    // castView checks the found view against the field's declared type, so an id pointing at
    // another widget class fails here rather than at first use.
    target.mPauseButton = finder.<ImageButton>castView(view, R.id.pause, "field 'mPauseButton'");
    view = finder.findRequiredView(source, R.id.rl_big_play, "field 'mBigPlayLayout'");
    target.mBigPlayLayout = finder.<RelativeLayout>castView(view, R.id.rl_big_play, "field 'mBigPlayLayout'");
    view = finder.findRequiredView(source, R.id.tv_favor_btn, "field 'mFavorCountView'");
    target.mFavorCountView = finder.<TextView>castView(view, R.id.tv_favor_btn, "field 'mFavorCountView'");
    view = finder.findRequiredView(source, R.id.ll_input, "field 'mInputView'");
    target.mInputView = finder.<LinearLayout>castView(view, R.id.ll_input, "field 'mInputView'");
    view = finder.findRequiredView(source, R.id.tv_comment_btn, "field 'mCommentBtn'");
    target.mCommentBtn = finder.<TextView>castView(view, R.id.tv_comment_btn, "field 'mCommentBtn'");
    view = finder.findRequiredView(source, R.id.mediacontroller_progress, "field 'mProgress'");
    target.mProgress = finder.<ProgressBar>castView(view, R.id.mediacontroller_progress, "field 'mProgress'");
    view = finder.findRequiredView(source, R.id.time, "field 'mEndTime'");
    target.mEndTime = finder.<TextView>castView(view, R.id.time, "field 'mEndTime'");
    view = finder.findRequiredView(source, R.id.time_current, "field 'mCurrentTime'");
    target.mCurrentTime = finder.<TextView>castView(view, R.id.time_current, "field 'mCurrentTime'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.<Toolbar>castView(view, R.id.toolbar, "field 'toolbar'");
    // From here on, views are only given listeners and are not stored. The listeners capture
    // target, so they call back into it for as long as these views hold them.
    view = finder.findRequiredView(source, R.id.rl_favor_btn, "method 'onClickFavorBtn'");
    view.setOnClickListener(new FavorClickListener(this, target));
    view = finder.findRequiredView(source, R.id.rl_pause_btn, "method 'onClickPause'");
    view.setOnClickListener(new PauseClickListener(this, target));
    view = finder.findRequiredView(source, R.id.iv_big_play, "method 'onClickPause'");
    // This is a separate listener class but calls the same handler as the pause container, so a
    // tap on either toggles play and pause.
    view.setOnClickListener(new BigPlayClickListener(this, target));
    view = finder.findRequiredView(source, R.id.rl_comment_btn, "method 'onClickCommentBtn'");
    view.setOnClickListener(new CommentClickListener(this, target));
  }

  /**
   * Only the nine stored fields are nulled. The click listeners set in bind stay on their views
   * and still reference target.
   */
  @Override public void unbind(T target) {
    target.mPauseButton = null;
    target.mBigPlayLayout = null;
    target.mFavorCountView = null;
    target.mInputView = null;
    target.mCommentBtn = null;
    target.mProgress = null;
    target.mEndTime = null;
    target.mCurrentTime = null;
    target.toolbar = null;
  }

  /**
   * Extends ButterKnife's debouncing listener, which filters rapid repeat clicks before doClick
   * runs. Forwards to onClickFavorBtn and ignores the clicked view.
   */
  static class FavorClickListener extends DebouncingOnClickListener {
    final VideoControllerView$$ViewBinder binder;
    final VideoControllerView target;

    FavorClickListener(VideoControllerView$$ViewBinder binder, VideoControllerView target) {
      this.binder = binder;
      this.target = target;
    }

    @Override
    public void doClick(View view){
      this.target.onClickFavorBtn();
    }
  }

  /**
   * Bound to the pause button container and forwards clicks to onClickPause.
   */
  static class PauseClickListener extends DebouncingOnClickListener {
    final VideoControllerView$$ViewBinder binder;
    final VideoControllerView target;

    PauseClickListener(VideoControllerView$$ViewBinder binder, VideoControllerView target) {
      this.binder = binder;
      this.target = target;
    }

    @Override
    public void doClick(View view){
      this.target.onClickPause();
    }
  }

  /**
   * Bound to the big play icon. It shares onClickPause with the pause container rather than having
   * a handler of its own.
   */
  static class BigPlayClickListener extends DebouncingOnClickListener {
    final VideoControllerView$$ViewBinder binder;
    final VideoControllerView target;

    BigPlayClickListener(VideoControllerView$$ViewBinder binder, VideoControllerView target) {
      this.binder = binder;
      this.target = target;
    }

    @Override
    public void doClick(View view){
      this.target.onClickPause();
    }
  }

  /**
   * Forwards clicks on the comment button container to onClickCommentBtn.
   */
  static class CommentClickListener extends DebouncingOnClickListener {
    final VideoControllerView$$ViewBinder binder;
    final VideoControllerView target;

    CommentClickListener(VideoControllerView$$ViewBinder binder, VideoControllerView target) {
      this.binder = binder;
      this.target = target;
    }

    @Override
    public void doClick(View view){
      this.target.onClickCommentBtn();
    }
  }
}
