/*
 * Binds and releases the two status TextViews of RecordAudioFragment for ButterKnife: bind looks
 * up tv_counting and tv_notice in source and stores them in the target's fields, and unbind sets
 * both back to null.
 */
package com.garderex.peach.controller.live.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.garderex.peach.R;

public class RecordAudioFragment$$ViewBinder<T extends RecordAudioFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted field description is what the error names if a required view is absent from the
    // layout.
    view = finder.findRequiredView(source, R.id.tv_counting, "field 'tvCounting'");
    target.tvCounting = finder.castView(view, R.id.tv_counting, "field 'tvCounting'");
    view = finder.findRequiredView(source, R.id.tv_notice, "field 'tvNotice'");
    target.tvNotice = finder.castView(view, R.id.tv_notice, "field 'tvNotice'");
  }

  @Override
  public void unbind(T target) {
    target.tvCounting = null;
    target.tvNotice = null;
  }
}
