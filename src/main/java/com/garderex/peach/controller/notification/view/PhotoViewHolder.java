/*
 * Lays out a feed's photos in a FlowPhotoLayout row and hides the row when the feed has none.
 * Photos are blurred only when the feed fails isFeedOwner and passes notPayFeed; taps reach the
 * given Callback.
 */
package com.garderex.peach.controller.notification.view;

import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;

import com.garderex.peach.common.view.BaseButterKnifeView;
import com.garderex.peach.controller.live.fragment.FeedListViewHolder;
import com.garderex.peach.controller.live.view.FlowPhotoLayout;
import com.garderex.peach.model.Feed;

import java.util.List;

public class PhotoViewHolder extends BaseButterKnifeView {

    private final Handler     handler;

    public interface Callback {
        void clickPhoto(String clickedImgUrl, @Nullable Feed feed, int adapterPosition);
    }

    public PhotoViewHolder(View itemView, Handler mHandler) {
        super(itemView);
        handler = mHandler;
    }

    public void bindImageView(final Feed feed, Callback callback) {
        final List<String> imgUrls = feed.getImgUrls();
        // A null or empty list hides the whole row.
        if (imgUrls == null || imgUrls.size() == 0) {
            itemView.setVisibility(View.GONE);
        } else {
            itemView.setVisibility(View.VISIBLE);
            // itemView must be a FlowPhotoLayout, or this cast throws ClassCastException.
            FlowPhotoLayout itemView = (FlowPhotoLayout) this.itemView;
            // Clears photos left from an earlier bind before initView adds the new ones.
            itemView.removeAllViews();

            boolean blur = !FeedListViewHolder.isFeedOwner(feed) && FeedListViewHolder.notPayFeed(feed);
            itemView.initView(handler, imgUrls, "", blur, callback);
        }
    }

    /**
     * Carries the same three values that Callback.clickPhoto receives.
     */
    public static class EventElement {
        public int    adapterPosition;
        public Feed   feed;
        public String clickedImgUrl;

        public EventElement(int adapterPosition, Feed feed, String clickedImgUrl) {
            this.adapterPosition = adapterPosition;
            this.feed = feed;
            this.clickedImgUrl = clickedImgUrl;
        }
    }
}
