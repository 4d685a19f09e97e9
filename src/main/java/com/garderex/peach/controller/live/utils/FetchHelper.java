/*
 * Wraps the app's backend requests for cash records, users, followers and followees with
 * loading-indicator handling, error toasts and one fallback attempt. Apart from createCash, each
 * fetch whose first attempt fails reruns itself once with cached (or retried) set to true. For
 * follower and followee queries, that flag switches the query to the cache policy. When the
 * fallback also fails, fetchFollowee reports to its callback, while the others hide the indicator
 * and show a toast. setLoadingView is the shared switch that tolerates a missing indicator.
 */
package com.garderex.peach.controller.live.utils;

import android.content.Context;
import android.support.annotation.Nullable;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FindCallback;
import com.dallelix.common.viewInterface.Progressable;
import com.garderex.peach.common.Config;
import com.garderex.peach.common.utils.CallbackHelper;
import com.garderex.peach.model.Callback;
import com.garderex.peach.model.Cash;
import com.garderex.peach.model.Feed;
import com.garderex.peach.model.User;

import java.util.Arrays;
import java.util.List;

import junit.framework.Assert;

public class FetchHelper {

    /**
     * Shows the indicator and asks Cash.create for the record. On either outcome it hides the
     * indicator before passing the result or error on, and a failure also shows a toast.
     */
    public static void createCash(final Context context, final Progressable progressable,
                                              final User user, final String accountId, final int sum,
                                              final String channel, final Callback<Cash> callback) {
        setLoadingView(progressable, true);

        Cash.create(user, accountId, sum, channel, new Callback<Cash>() {
            @Override
            public void success(Cash result) {
                setLoadingView(progressable, false);
                callback.success(result);
            }

            @Override
            public void failure(int errorId, String reason) {
                // Not retried: a create that failed only on the way back would be made twice.
                setLoadingView(progressable, false);
                CallbackHelper.showErrorToaster(context, errorId);
                callback.failure(errorId, reason);
            }
        });
    }

    /**
     * Called with cached false, a failure reruns the call once with cached true. Called with
     * cached true, a failure ends at once with a toast. The indicator stays on across the rerun
     * and is hidden only on the final success or failure.
     */
    public static void fetchCash(final Context context, final Progressable progressable, final User user, final boolean cached,
                          final Callback<List<Cash>> callback) {
        setLoadingView(progressable, true);

        Cash.fetch(user, cached, new Callback<List<Cash>>() {
            @Override
            public void success(List<Cash> result) {
                setLoadingView(progressable, false);
                callback.success(result);
            }

            @Override
            public void failure(int errorId, String reason) {
                if (!cached) {
                    FetchHelper.fetchCash(context, progressable, user, true, callback);
                } else {
                    setLoadingView(progressable, false);
                    CallbackHelper.showErrorToaster(context, errorId);
                }
            }
        });
    }


    /**
     * Follows the same one-fallback pattern as fetchCash, handing cached to User.fetch.
     * progressable may be null, since setLoadingView skips it then.
     */
    public static void fetchUser(final Context context, final Feed feed, final boolean cached,
                                 @Nullable final Progressable progressable, final Callback<List<User>> callback) {
        setLoadingView(progressable, true);
        User.fetch(feed, new Callback<List<User>>() {
            @Override
            public void success(final List<User> result) {
                setLoadingView(progressable, false);
                callback.success(result);
            }

            @Override
            public void failure(final int errorId, final String reason) {
                if (!cached) {
                    FetchHelper.fetchUser(context, feed, true, progressable, callback);
                } else {
                    setLoadingView(progressable, false);
                    CallbackHelper.showErrorToaster(context, errorId);
                }
            }
        }, cached);
    }

    /**
     * The assertion requires a non-null user. A first failure repeats the whole call with cached
     * true, keeping skip and withImgUrl, so the page being fetched stays the same.
     */
    public static void fetchFollower(final Context context, final User user, final boolean withImgUrl,
                                               final int skip, final boolean cached, @Nullable final Progressable progressable,
                                               final Callback<List<User>> callback) {
        Assert.assertNotNull(user);
        setLoadingView(progressable, true);
        queryFollowers(user, withImgUrl, skip, cached, new Callback<List<User>>() {
            @Override
            public void success(List<User> followers) {
                setLoadingView(progressable, false);
                callback.success(followers);
            }

            @Override
            public void failure(int errorId, String reason) {
                if (!cached) {
                    FetchHelper.fetchFollower(context, user, withImgUrl, skip, true, progressable, callback);
                } else {
                    setLoadingView(progressable, false);
                    CallbackHelper.showErrorToaster(context, errorId);
                }
            }
        });
    }


    /**
     * Package-private and null-tolerant, so callers may pass no indicator at all.
     */
    static void setLoadingView(final Progressable progressable, final boolean isLoading) {
        if (progressable != null) {
            progressable.changeLoadingView(isLoading);
        }
    }

    /**
     * Builds a follower query for the user's object id. It uses the cache or network policy from
     * cached, starts at the skip offset, caps results at 1000 rows, orders newest first by
     * createdAt and includes the follower pointer.
     */
    private static void queryFollowers(final User user, final boolean withImgUrl, final int skip,
                                       final boolean cached, final Callback<List<User>> callback) {
        final AVQuery<User> followerQuery = AVUser.followerQuery(user.getObjectId(), User.class);
        followerQuery.setCachePolicy(cached ? Config.CACHE_POLICY_CACHE : Config.CACHE_POLICY_NETWORK);
        followerQuery.setSkip(skip);
        followerQuery.setLimit(1000);
        followerQuery.orderByDescending("createdAt");
        followerQuery.include("follower");
        if (withImgUrl) {
            // Narrows the returned fields to imgUrl, for callers that only need avatars.
            followerQuery.selectKeys(Arrays.asList("imgUrl"));
        }
        followerQuery.findInBackground(new FindCallback<User>() {
            @Override
            public void done(List<User> followers, AVException e) {
                // A null exception means success; otherwise the exception's code and localized
                // message go to the failure callback.
                if (e == null) {
                    callback.success(followers);
                } else {
                    callback.failure(e.getCode(), e.getLocalizedMessage());
                }
            }
        });
    }


    /**
     * Unlike the other fetches, it calls progressable directly, so progressable must not be null,
     * and the caller chooses the limit. retried plays the role of cached: false means the network
     * policy first. A failure reruns the call with retried true and the cache policy, and a second
     * failure hides the indicator and reports the code and message to the callback without a
     * toast.
     */
    public static void fetchFollowee(final User user, final boolean withImgUrl, final int skip, final int limit, final boolean retried,
                                     final Progressable progressable, final Callback<List<AVUser>> callback) {
        Assert.assertNotNull(user);
        progressable.changeLoadingView(true);
        final AVQuery<AVUser> followeeQuery = AVUser.followeeQuery(user.getObjectId(), AVUser.class);
        followeeQuery.setCachePolicy(retried ? Config.CACHE_POLICY_CACHE : Config.CACHE_POLICY_NETWORK);
        followeeQuery.setLimit(limit);
        followeeQuery.setSkip(skip);
        followeeQuery.orderByDescending("createdAt");
        followeeQuery.include("followee");
        if (withImgUrl) {
            followeeQuery.selectKeys(Arrays.asList("imgUrl"));
        }
        followeeQuery.findInBackground(new FindCallback<AVUser>() {
            @Override
            public void done(List<AVUser> followees, AVException e) {
                if (e == null) {
                    progressable.changeLoadingView(false);
                    callback.success(followees);
                } else if (!retried) {
                    // The indicator is left on here because the rerun turns it on again and turns
                    // it off on its own outcome.
                    FetchHelper.fetchFollowee(user, withImgUrl, skip, limit, true, progressable, callback);
                } else {
                    progressable.changeLoadingView(false);
                    callback.failure(e.getCode(), e.getLocalizedMessage());
                }
            }
        });
    }
}
