/*
 * Binds the two views of VideoActivity. bind looks up each id in the source view and casts it into
 * the matching field of the target. unbind clears both fields again, so bind must run before
 * either field is used.
 */
package com.garderex.peach.controller.album.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.garderex.peach.R;
import com.garderex.peach.controller.album.view.video.CustomVideoViewHolder;

/**
 * Automatically Generated.
 */
public class VideoActivity$$ViewBinder<T extends VideoActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails on a missing id instead of leaving the field null.
        view = finder.findRequiredView(source, R.id.vv_video, "field 'videoViewHolder'");
        target.videoViewHolder = finder.castView(view, R.id.vv_video, "field 'videoViewHolder'");
        view = finder.findRequiredView(source, R.id.danmaku, "field 'danmaku'");
        target.danmaku = finder.castView(view, R.id.danmaku, "field 'danmaku'");
    }

    @Override
    public void unbind(T target) {
        // Dropping both references lets the activity release its views; any later access sees
        // null.
        target.videoViewHolder = null;
        target.danmaku = null;
    }
}
