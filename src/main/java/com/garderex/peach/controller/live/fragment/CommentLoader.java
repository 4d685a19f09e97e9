/*
 * Loads comments for one feed, page by page, on a background thread and publishes them through the
 * main thread. loadInBackground starts Comment.fetch with the current skip offset and cache flag.
 * The callback sets isError and delivers either the fetched list or, on failure, an empty list. A
 * broadcast receiver tied to the feed comment action is supplied to the base loader.
 */
package com.garderex.peach.controller.live.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;

import com.dallelix.common.BaseDataLoader;
import com.garderex.peach.common.view.BasePeachBroadcastReceiver;
import com.garderex.peach.common.view.BasePeachLoader;
import com.garderex.peach.model.Callback;
import com.garderex.peach.model.Comment;
import com.garderex.peach.model.Feed;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

import junit.framework.Assert;

public class CommentLoader extends BasePeachLoader<Comment> {


    static final String logTag = CommentLoader.class.getSimpleName();

    private final Feed feed;

    public CommentLoader(Context context, String condition, Feed feed) {
        super(context, condition);
        this.feed = feed;
    }

    @Override
    public List<Comment> loadInBackground() {
        // The fetched comments are not returned here; they reach the loader through
        // deliverResultInMainThread in the callback, and the base implementation's return value is
        // passed on unchanged.
        fetchComments();

        return super.loadInBackground();
    }

    private void fetchComments() {
        // getSkip and isLoadFromCache are read when the fetch starts, so the request uses the
        // offset that is current at that moment.
        Comment.fetch(feed, getSkip(), new Callback<List<Comment>>() {
            @Override
            public void success(List<Comment> commentList) {
                onCommentsLoaded(commentList);
            }

            public void onCommentsLoaded(List<Comment> commentList) {
                Logger.t(logTag).i("load comment success");
                // isError is reset on success, so an earlier failure does not stay flagged.
                isError = false;
                Assert.assertNotNull(commentList);
                deliverResultInMainThread(commentList);
            }

            @Override
            public void failure(int code, String errorMessage) {
                isError = true;
                Logger.t(logTag).i("load comments fail" + " error code is " + code + "message is " + errorMessage);
                // A failure still delivers a result, an empty list, so listeners are not left
                // waiting; isError tells it apart from a feed that has no comments.
                deliverResultInMainThread(new ArrayList<Comment>());
            }
        }, isLoadFromCache());
    }

    @Override
    protected BroadcastReceiver getBroadcastReceiver() {
        return new LoaderBroadcastReceiver(this, "peach.intent.action.FEED_COMMENT");
    }

    public class LoaderBroadcastReceiver extends BasePeachBroadcastReceiver {
        public LoaderBroadcastReceiver(BaseDataLoader loader, String intentAction) {
            super(loader, intentAction);
        }
    }
}
