/*
 * Fills the four view fields of a NotificationViewHolder from its item view, and clears them
 * again. bind looks up each id under source and casts it to the field's type. The quoted field
 * name only labels the error raised when a view is missing or has the wrong type.
 */
package com.garderex.peach.controller.notification.fragment;

import butterknife.ButterKnife;

import com.garderex.peach.R;

public class NotificationAdapter$NotificationViewHolder$$ViewBinder<T extends NotificationAdapter.NotificationViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // Every lookup is required, so a layout without one of these ids fails at binding time
        // instead of leaving a null field.
        target.notifyPhotoRootView = finder.castView(finder.findRequiredView(source, R.id.notification_photo_component, "field 'notifyPhotoRootView'"), R.id.notification_photo_component, "field 'notifyPhotoRootView'");
        target.ivFeedCover = finder.castView(finder.findRequiredView(source, R.id.iv_feed_cover, "field 'ivFeedCover'"), R.id.iv_feed_cover, "field 'ivFeedCover'");
        target.tvFeedContent = finder.castView(finder.findRequiredView(source, R.id.tv_feed_content, "field 'tvFeedContent'"), R.id.tv_feed_content, "field 'tvFeedContent'");
        target.flAudioWapper = finder.castView(finder.findRequiredView(source, R.id.fl_audio_wapper, "field 'flAudioWapper'"), R.id.fl_audio_wapper, "field 'flAudioWapper'");
    }

    @Override
    public void unbind(T target) {
        // unbind drops only these four references; the holder's other fields are untouched.
        target.notifyPhotoRootView = null;
        target.ivFeedCover = null;
        target.tvFeedContent = null;
        target.flAudioWapper = null;
    }
}
