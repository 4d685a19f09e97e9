/*
 * Wraps a stored "Photo" cloud object with typed getters over its fields, some of which return a
 * default when the field is absent. The "likes" field holds user object ids. like and unlike
 * change that list locally, save in the background, and undo the local change if the save fails,
 * then report through the Callback. The static fetch queries one album's photos, limited by level
 * for visitors and for users who have not bought the album, and hands the list to the same kind of
 * Callback.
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
import com.garderex.peach.common.Config;

import java.util.ArrayList;
import java.util.List;

import junit.framework.Assert;

@AVClassName("Photo")
public class Photo extends AVObject {
    public static final String PHOTO_TYPE_IMAGE = "image";
    public static final String PHOTO_TYPE_VIDEO = "video";

    /**
     * Lets Android rebuild Photo objects from a Parcel through the library's shared creator,
     * alongside the Parcel constructor below.
     */
    public static final Parcelable.Creator CREATOR = AVObject.AVObjectCreator.instance;

    public Photo() {
        super();
    }

    public Photo(Parcel in) {
        super(in);
    }

    public void incrementCommentCount() {
        increment("commentCount");
    }

    public int getCommentCount() {
        return getInt("commentCount");
    }

    public String getRemark() {
        return getString("remark");
    }

    public String getType() {
        // A missing type reads as an image, so this getter never returns null.
        return getString("type") == null ? PHOTO_TYPE_IMAGE : getString("type");
    }

    public int getFreeLimit() {
        return getInt("freeLimit");
    }

    public String getImgUrl() {
        return getString("imgUrl");
    }

    public String getAudioUrl() {
        return getString("audioUrl");
    }

    public String getVideoUrl() {
        return getString("videoUrl");
    }

    public Album getAlbum() {
        Album album = null;

        try {
            // Any exception while resolving the album pointer is swallowed, and null is returned
            // instead.
            album = getAVObject("album", Album.class);
        } catch (Exception e) {
        }

        return album;
    }

    public boolean hasMosaicView() {
        return getBoolean("mosaic");
    }

    public int getLevel() {
        return getInt("level");
    }

    /**
     * Callers get an empty list before the first like, so the size and contains calls below need
     * no null check.
     */
    public List getLikes() {
        // Absent until the first like: read as no likes.
        List likes = getList("likes");
        return likes != null ? likes : new ArrayList<>();
    }

    public int getLikeCount() {
        return getLikes().size();
    }

    public boolean isLiked(final User user) {
        Assert.assertNotNull(user);
        return getLikes().contains(user.getObjectId());
    }

    public void like(final User user, final Callback<Photo> callback) {
        Assert.assertNotNull(user);

        // The id goes into a list because addAllUnique and removeAll take collections;
        // addAllUnique leaves "likes" unchanged if the id is already there.
        final List list = new ArrayList<>();
        list.add(user.getObjectId());

        addAllUnique("likes", list);

        saveInBackground(new SaveCallback() {
            @Override
            public void done(AVException e) {
                if (e == null) {
                    callback.success(Photo.this);
                } else {
                    // Takes the id back out after a failed save, so the local list no longer shows
                    // the like.
                    removeAll("likes", list);
                    callback.failure(e.getCode(), e.getLocalizedMessage());
                }
            }
        });
    }

    public void unlike(final User user, final Callback<Photo> callback) {
        Assert.assertNotNull(user);

        final List list = new ArrayList<>();
        list.add(user.getObjectId());

        removeAll("likes", list);

        saveInBackground(new SaveCallback() {
            @Override
            public void done(AVException e) {
                if (e == null) {
                    callback.success(Photo.this);
                } else {
                    // Puts back the id that was removed before the failed save.
                    addAllUnique("likes", list);
                    callback.failure(e.getCode(), e.getLocalizedMessage());
                }
            }
        });
    }

    public void toggleLike(final User user, final Callback<Photo> callback) {
        Assert.assertNotNull(user);

        // The choice reads the local list, so it sees changes that have not been saved yet.
        if (isLiked(user)) {
            unlike(user, callback);
        } else {
            like(user, callback);
        }
    }

    public static void fetch(final Album album, final Callback<List<Photo>> callback, Boolean cache) {
        Assert.assertNotNull(album);

        AVQuery<Photo> query = AVObject.getQuery(Photo.class);

        // With no signed-in user, only level-0 photos are returned, and at most six of them.
        if (User.current() == null) {
            query.whereEqualTo("level", 0);
            query.limit(6);
        } else {
            // Buyers of the album see photos of every level; other users see up to their own
            // level, so a level-2 user gets levels 0 to 2.
            if (! album.isBuyer(User.current()))
                query.whereLessThanOrEqualTo("level", User.current().getLevel());

            query.limit(1000);
        }

        query.whereEqualTo("album", album);
        // Loads the album object along with each photo, so getAlbum can return it.
        query.include("album");
        query.orderByAscending("index");

        query.setCachePolicy(cache ? Config.CACHE_POLICY_CACHE : Config.CACHE_POLICY_NETWORK);

        query.findInBackground(new FindCallback<Photo>() {
            @Override
            public void done(List<Photo> photos, AVException e) {
                if (e == null) {
                    callback.success(photos);
                } else {
                    callback.failure(e.getCode(), e.getLocalizedMessage());
                }
            }
        });
    }
}
