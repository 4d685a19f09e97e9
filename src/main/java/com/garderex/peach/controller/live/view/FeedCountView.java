/*
 * Binds one feed's counts into a row or header view: the like count with its toggle, the comment
 * and flower counts, and a delete action shown only to the signed-in owner. bindFeedCountView sets
 * every text and listener on each call, so a recycled view never keeps an earlier feed's handlers.
 * Likes go through Feed.toggleLike and are redrawn by bindLike, while comments and deletes are
 * reported back through Callback.
 */
package com.garderex.peach.controller.live.view;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.garderex.peach.R;
import com.garderex.peach.common.utils.CallbackHelper;
import com.garderex.peach.common.utils.CompatibilityHelper;
import com.garderex.peach.common.view.BaseButterKnifeView;
import com.garderex.peach.controller.live.fragment.FeedListViewHolder;
import com.garderex.peach.controller.live.utils.LoginDialogHelper;
import com.garderex.peach.model.Feed;
import com.garderex.peach.model.User;

/**
 * Count bar under a feed: likes (toggled here), comments, flowers, and delete for the feed's owner.
 */
public class FeedCountView extends BaseButterKnifeView {

    /**
     * Implemented by the screen that holds the view: onDelete runs after the server confirms the
     * deletion, and onComment runs on a tap of a commentable count.
     */
    public interface Callback {
        void onDelete();

        void onComment();
    }

    final TextView tvLike;
    final TextView tvComment;
    final TextView tvFlower;
    final TextView tvDelete;

    public FeedCountView(View itemView) {
        super(itemView);
        tvLike = ButterKnife.findById(itemView, R.id.tv_like);
        tvComment = ButterKnife.findById(itemView, R.id.tv_comment);
        tvFlower = ButterKnife.findById(itemView, R.id.tv_flower);
        tvDelete = ButterKnife.findById(itemView, R.id.tv_delete);
    }

    /**
     * commentable: a tap on the comment count calls onComment (rows); false leaves it a plain count
     * (the detail header, which has its own input).
     */
    public void bindFeedCountView(final Feed feed, View.OnClickListener flowerClick,
                                  final Callback callback, boolean commentable) {
        bindLike(feed);
        tvLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A guest gets a login prompt, and the like request is never sent.
                if (!User.isLogin()) {
                    LoginDialogHelper.showLoginRequestDialog((Activity) getContext(), "需要登录才可以点赞");
                    return;
                }
                feed.toggleLike(User.current(), new com.garderex.peach.model.Callback<Feed>() {
                    @Override
                    public void success(Feed result) {
                        bindLike(feed);
                    }

                    @Override
                    public void failure(int code, String msg) {
                        // The failure path also redraws, so the count and the selected state match
                        // whatever the feed holds after the failed toggle, and only then is the
                        // error toasted.
                        bindLike(feed);
                        CallbackHelper.showErrorToaster(getContext(), code);
                    }
                });
            }
        });

        tvComment.setText(CompatibilityHelper.format("评论 %d", feed.getCommentCount()));
        if (commentable) {
            tvComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onComment();
                }
            });
        } else {
            // setOnClickListener makes a view clickable even when given null, so
            // setClickable(false) must come after it, or the header count would still react to
            // taps.
            tvComment.setOnClickListener(null);
            tvComment.setClickable(false);
        }

        tvFlower.setText(CompatibilityHelper.format("送花 %d", feed.getFlowerSum()));
        tvFlower.setOnClickListener(flowerClick);

        // This is checked on every bind, so a recycled row whose new feed belongs to someone else
        // hides the button and drops the old listener.
        if (User.isLogin() && FeedListViewHolder.isFeedOwner(feed)) {
            tvDelete.setVisibility(View.VISIBLE);
            tvDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    feed.delete(new com.garderex.peach.model.Callback() {
                        @Override
                        public void success(Object o) {
                            callback.onDelete();
                        }

                        @Override
                        public void failure(int code, String msg) {
                            CallbackHelper.showErrorToaster(getContext(), code);
                        }
                    });
                }
            });
        } else {
            tvDelete.setVisibility(View.GONE);
            tvDelete.setOnClickListener(null);
        }
    }

    final void bindLike(Feed feed) {
        tvLike.setText(CompatibilityHelper.format("赞 %d", feed.getLikeCount()));
        // The view is selected only for a signed-in user who liked this feed; the login check
        // short-circuits, so User.current() is never asked for a guest. With 3 likes the text
        // reads 赞 3.
        tvLike.setSelected(User.isLogin() && feed.isLiked(User.current()));
    }
}
