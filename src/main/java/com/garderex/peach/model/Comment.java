/*
 * Handles comments attached to either a Feed or a Photo. Each comment holds its author, its text
 * and a likes array of user objectIds. like and unlike change that array locally, save it, and
 * undo the local change if the save fails; toggleLike chooses between them from the local state.
 * The static create and fetch overloads save a comment under one parent, or page through a
 * parent's comments twelve at a time, newest first, with authors included. Every result or error
 * is passed to the shared Callback.
 */
package com.garderex.peach.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.FindCallback;
import com.avos.avoscloud.SaveCallback;

import java.util.ArrayList;
import java.util.List;

import junit.framework.Assert;

@AVClassName("Comment")
public class Comment extends AVObject {
    /**
     * Lets Comment be passed through a Parcel using the creator shared by the model classes.
     */
    public final static Parcelable.Creator CREATOR = AVObjectCreator.instance;

    public Comment() {
        super();
    }

    public Comment(Parcel in) {
        super(in);
    }

    public String getContent(){
        return getString("content");
    }

    /**
     * Returns null if the user pointer can't be read; the fetch methods include user so the author
     * is already loaded.
     */
    public User getUser() {
        User user = null;
        try {
            user = getAVObject("user", User.class);
        } catch (Exception e) {
        }
        return user;
    }

    public int getIndex() {
        return getInt("index");
    }

    /**
     * Returns a fresh empty list when the field is absent, so callers must not expect changes to
     * it to be stored.
     */
    private List getLikes() {
        // Absent until the first like: read as no likes.
        List likes = getList("likes");
        return likes != null ? likes : new ArrayList<String>();
    }

    /**
     * Counts stored ids; duplicates are kept out because like adds through addAllUnique.
     */
    public int getLikeCount() {
        return getLikes().size();
    }

    /**
     * Matches by objectId, so a user with no objectId yet is not found in the list.
     */
    public boolean isLiked(final User user) {
        Assert.assertNotNull(user);
        return getLikes().contains(user.getObjectId());
    }

    public void like(final User user, final Callback<Comment> callback) {
        Assert.assertNotNull(user);

        // A one-element list is built because addAllUnique and removeAll take collections, and the
        // same list is reused to undo the change on failure.
        final List likes = new ArrayList<String>();
        likes.add(user.getObjectId());
        addAllUnique("likes", likes);
        saveInBackground(new SaveCallback() {
            @Override
            public void done(AVException e) {
                if (e == null) {
                    callback.success(Comment.this);
                } else {
                    // Takes the id back out of the local array so isLiked and getLikeCount don't
                    // report a like the server never stored.
                    removeAll("likes", likes);
                    callback.failure(e.getCode(), e.getLocalizedMessage());
                }
            }
        });
    }

    public void unlike(final User user, final Callback<Comment> callback) {
        Assert.assertNotNull(user);

        final List likes = new ArrayList<String>();
        likes.add(user.getObjectId());
        removeAll("likes", likes);
        saveInBackground(new SaveCallback() {
            @Override
            public void done(AVException e) {
                if (e == null) {
                    callback.success(Comment.this);
                } else {
                    // Puts the id back locally after a failed save, so the object again matches
                    // what the server holds.
                    addAllUnique("likes", likes);
                    callback.failure(e.getCode(), e.getLocalizedMessage());
                }
            }
        });
    }

    public void toggleLike(final User user, final Callback<Comment> callback) {
        Assert.assertNotNull(user);

        // The choice is made from the locally cached likes, so a stale object may send the
        // opposite change to what the server state needs.
        if (isLiked(user)) {
            unlike(user, callback);
        } else {
            like(user, callback);
        }
    }

    /**
     * Only the feed pointer is set, so the comment is attached to the feed and has no photo.
     */
    public static void create(final Feed feed, final String content, final User user, final Callback<Comment> callback) {
        Assert.assertNotNull(feed);
        Assert.assertNotNull(content);
        Assert.assertNotNull(user);

        final Comment comment = new Comment();
        comment.put("feed", feed);
        comment.put("content", content);
        comment.put("user", user);

        comment.saveInBackground(new SaveCallback(){
            public void done(AVException e) {
                if(e == null) {
                    // The callback receives the same comment object, which now holds the values
                    // that were saved.
                    callback.success(comment);
                } else {
                    callback.failure(e.getCode(), e.getLocalizedMessage());
                }
            }
        });
    }

    /**
     * Same as the feed overload, except the comment is linked through the photo pointer.
     */
    public static void create(final Photo photo, final String content, final User user, final Callback<Comment> callback) {
        Assert.assertNotNull(photo);
        Assert.assertNotNull(content);
        Assert.assertNotNull(user);

        final Comment comment = new Comment();
        comment.put("photo", photo);
        comment.put("content", content);
        comment.put("user", user);

        comment.saveInBackground(new SaveCallback(){
            public void done(AVException e) {
                if(e == null) {
                    callback.success(comment);
                } else {
                    callback.failure(e.getCode(), e.getLocalizedMessage());
                }
            }
        });
    }

    /**
     * Pages of 12 newest first: skip is the number already shown, so the third page uses skip 24;
     * a negative skip fails the assertion.
     */
    public static void fetch(final Feed feed, final int skip, final Callback<List<Comment>> callback, Boolean useCache) {
        Assert.assertNotNull(feed);
        Assert.assertTrue(skip >= 0);

        AVQuery<Comment> query = AVObject.getQuery(Comment.class);
        query.skip(skip);
        query.limit(12);
        query.whereEqualTo("feed", feed);
        query.include("user");
        query.orderByDescending("createdAt");
        query.setCachePolicy(useCache ? com.garderex.peach.common.Config.CACHE_POLICY_CACHE
                : com.garderex.peach.common.Config.CACHE_POLICY_NETWORK);
        query.findInBackground(new FindCallback<Comment>() {
            public void done(List<Comment> comments, AVException e) {
                if (e == null) {
                    callback.success(comments);
                } else {
                    callback.failure(e.getCode(), e.getLocalizedMessage());
                }
            }
        });
    }

    /**
     * Same paging as the feed overload, but matching comments by their photo pointer.
     */
    public static void fetch(final Photo photo, final int skip, final Callback<List<Comment>> callback, Boolean useCache) {
        Assert.assertNotNull(photo);
        Assert.assertTrue(skip >= 0);

        AVQuery<Comment> query = AVObject.getQuery(Comment.class);
        query.skip(skip);
        query.limit(12);
        query.whereEqualTo("photo", photo);
        query.include("user");
        query.orderByDescending("createdAt");
        query.setCachePolicy(useCache ? com.garderex.peach.common.Config.CACHE_POLICY_CACHE
                : com.garderex.peach.common.Config.CACHE_POLICY_NETWORK);
        query.findInBackground(new FindCallback<Comment>() {
            public void done(List<Comment> comments, AVException e) {
                if (e == null) {
                    callback.success(comments);
                } else {
                    callback.failure(e.getCode(), e.getLocalizedMessage());
                }
            }
        });
    }

    /**
     * Always uses the cache policy; the list holds at most one comment and is empty when no
     * comment has that objectId.
     */
    public static void fetch(final String objectId, final Callback<List<Comment>> callback) {
        Assert.assertNotNull(objectId);

        AVQuery<Comment> query = AVQuery.getQuery(Comment.class);
        query.limit(1);
        query.whereEqualTo("objectId", objectId);
        query.include("user");
        query.setCachePolicy(com.garderex.peach.common.Config.CACHE_POLICY_CACHE);
        query.findInBackground(new FindCallback<Comment>() {
            @Override
            public void done(List<Comment> comments, AVException e) {
                if (e == null) {
                    callback.success(comments);
                } else {
                    callback.failure(e.getCode(), e.getLocalizedMessage());
                }
            }
        });
    }
}
