/*
 * Wraps the backend "Feed" record as an AVObject subclass: getters read named fields, while like,
 * unlike, create and delete change fields locally, save in the background, and report through a
 * Callback's success or failure. Likes are kept as a list of user object ids, and flowers as a map
 * from user object id to a count. Like and unlike change the local list before saving and restore
 * it if the save fails, so the in-memory object matches the server after either outcome. Deleting
 * only sets validate to false, and the list queries return only records whose validate is true.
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
import java.util.Map;

import junit.framework.Assert;

@AVClassName("Feed")
public class Feed extends AVObject {

  // Parcelable

  public static final Parcelable.Creator CREATOR = AVObject.AVObjectCreator.instance;

  public Feed(Parcel in) {
    super(in);
  }

  public Feed() {
    super();
  }

  // Property Getter

  public void incrementCommentCount() {
    // Nothing is saved here; the change reaches the server only with a later save on this object.
    this.increment("commentCount");
  }

  public int getCommentCount() {
    return getInt("commentCount");
  }

  public double getDuration() {
    return getDouble("duration");
  }

  public String getTextContent() {
    return getString("textContent");
  }

  public String getAudioUrl() {
    return getString("audioUrl");
  }

  public String getVideoUrl() {
    return getString("videoUrl");
  }

  public List getImgUrls() {
    return getList("imgUrls");
  }

  public int getFlowerPrice() {
    return getInt("flowerPrice");
  }

  public int getFlowerSum() {
    return getInt("flowerSum");
  }

  public Map<String, Integer> getFlowers() {
    return getMap("flowers");
  }

  public User getOwner() {
    // Returns null instead of throwing when reading the user pointer fails, so callers must handle
    // a null owner.
    User owner = null;
    try {
      owner = this.getAVObject("user", User.class);
    } catch (Exception e) {
    }
    return owner;
  }

  public int getFlowerCount() {
    // Sums the counts of every user: flowers {a=3, b=2} give 5, and a missing map gives 0.
    int count = 0;
    Map<String, Integer> flowers = getFlowers();
    if (flowers != null) {
      for (int flower : flowers.values()) {
        count += flower;
      }
    }
    return count;
  }

  public int getFlowerCount(User user) {
    Assert.assertNotNull(user);

    // Keys are user object ids; a user with no entry, or a missing map, counts as 0.
    Map<String, Integer> flowers = getFlowers();
    return
        flowers != null && flowers.containsKey(user.getObjectId()) ?
            flowers.get(user.getObjectId()) :
            0;
  }

  private List getLikes() {
    // Absent until the first like: read as no likes.
    List likes = getList("likes");
    return likes != null ? likes : new ArrayList();
  }

  public int getLikeCount() {
    // Counts the ids in the likes list, so a feed that was never liked reports 0.
    return getLikes().size();
  }

  public boolean isLiked(User user) {
    Assert.assertNotNull(user);
    // Matches by object id, so a different User instance for the same account still counts as
    // liked.
    return getLikes().contains(user.getObjectId());
  }

  // Operation

  public void like(User user, final Callback<Feed> callback) {
    Assert.assertNotNull(user);

    // A one-element list is used because addAllUnique and removeAll take collections, and the same
    // list is reused to undo the change.
    final List likes = new ArrayList();
    likes.add(user.getObjectId());
    // The unique add leaves the list unchanged if this user already liked the feed.
    this.addAllUnique("likes", likes);
    this.saveInBackground(new SaveCallback() {
      @Override
      public void done(AVException e) {
        if (e == null) {
          callback.success(Feed.this);
        } else {
          // Undoes the local add so isLiked and getLikeCount match the server again before the
          // failure is reported.
          Feed.this.removeAll("likes", likes);
          callback.failure(e.getCode(), e.getLocalizedMessage());
        }
      }
    });
  }

  public void unlike(User user, final Callback<Feed> callback) {
    Assert.assertNotNull(user);

    final List likes = new ArrayList();
    likes.add(user.getObjectId());
    this.removeAll("likes", likes);
    this.saveInBackground(new SaveCallback() {
      @Override
      public void done(AVException e) {
        if (e == null) {
          callback.success(Feed.this);
        } else {
          // Puts the id back after a failed save so the local list again matches the server.
          Feed.this.addAllUnique("likes", likes);
          callback.failure(e.getCode(), e.getLocalizedMessage());
        }
      }
    });
  }

  public void toggleLike(User user, Callback<Feed> callback) {
    Assert.assertNotNull(user);

    // The choice comes from the local likes list, so it depends on this object's state being
    // current.
    if (isLiked(user)) {
      unlike(user, callback);
    } else {
      like(user, callback);
    }
  }

  public static void create(
      Live live,
      User user,
      int flowerPrice,
      String audioUrl,
      int duration,
      String videoUrl,
      String textContent,
      List<String> imgUrls,
      final Callback<Feed> callback) {
    Assert.assertNotNull(live);
    Assert.assertNotNull(user);

    // Fields are set on a new unsaved object, and the callback receives that same object once the
    // save succeeds.
    final Feed feed = new Feed();
    feed.put("live", live);
    feed.put("user", user);
    feed.put("flowerPrice", flowerPrice);
    feed.put("audioUrl", audioUrl);
    feed.put("duration", duration);
    feed.put("videoUrl", videoUrl);
    feed.put("textContent", textContent);
    feed.put("imgUrls", imgUrls);
    feed.saveInBackground(new SaveCallback() {
      @Override
      public void done(AVException e) {
        if (e == null) {
          callback.success(feed);
        } else {
          callback.failure(e.getCode(), e.getLocalizedMessage());
        }
      }
    });
  }

  public void delete(final Callback callback) {
    // Soft delete: the record stays, but the list queries below require validate to be true, so it
    // drops out of them.
    this.put("validate", false);
    this.saveInBackground(new SaveCallback() {
      @Override
      public void done(AVException e) {
        if (e == null) {
          callback.success(null);
        } else {
          callback.failure(e.getCode(), e.getLocalizedMessage());
        }
      }
    });
  }

  // Query

  public static void fetch(String objectId, final Callback<Feed> callback) {
    Assert.assertNotNull(objectId);
    AVQuery<Feed> query = AVObject.getQuery(Feed.class);
    // Object ids are unique, so at most one row is expected, and the order call does not change
    // which row matches.
    query.limit(1);
    query.setOrder("createdAt");
    query.whereEqualTo("objectId", objectId);
    query.include("user");
    // This always uses the network policy, unlike the list fetches, which let the caller choose
    // the cache.
    query.setCachePolicy(Config.CACHE_POLICY_NETWORK);
    query.findInBackground(new FindCallback<Feed>() {
      @Override
      public void done(List<Feed> feeds, AVException e) {
        if (e == null) {
          // An unknown id counts as a success with null, not as a failure.
          callback.success(feeds.size() == 0 ? null : feeds.get(0));
        } else {
          callback.failure(e.getCode(), e.getLocalizedMessage());
        }
      }
    });
  }

  public static void fetch(int skip, int limit, final Callback<List<Feed>> callback, Boolean cache) {
    Assert.assertTrue(skip >= 0);
    Assert.assertTrue(limit >= 0);
    AVQuery<Feed> query = AVObject.getQuery(Feed.class);
    // Paging: skip 20 with limit 10 returns the 21st to 30th newest valid feeds.
    query.skip(skip);
    query.limit(limit);
    query.include("user");
    query.whereEqualTo("validate", true);
    query.orderByDescending("createdAt");
    // cache must be non-null, because it is unboxed here to choose the policy.
    query.setCachePolicy(cache ? Config.CACHE_POLICY_CACHE : Config.CACHE_POLICY_NETWORK);
    query.findInBackground(new FindCallback<Feed>() {
      @Override
      public void done(List<Feed> feeds, AVException e) {
        if (e == null) {
          callback.success(feeds);
        } else {
          callback.failure(e.getCode(), e.getLocalizedMessage());
        }
      }
    });
  }

  public static void fetch(
      User user, int skip, int limit, final Callback<List<Feed>> callback, Boolean cache) {
    Assert.assertTrue(skip >= 0);
    Assert.assertTrue(limit >= 0);
    Assert.assertNotNull(user);

    AVQuery<Feed> query = AVObject.getQuery(Feed.class);
    query.skip(skip);
    query.limit(limit);
    query.include("user");
    // Limits results to feeds posted by this user, still newest first and without soft-deleted
    // ones.
    query.whereEqualTo("user", user);
    query.whereEqualTo("validate", true);
    query.orderByDescending("createdAt");
    query.setCachePolicy(cache ? Config.CACHE_POLICY_CACHE : Config.CACHE_POLICY_NETWORK);
    query.findInBackground(new FindCallback<Feed>() {
      @Override
      public void done(List<Feed> feeds, AVException e) {
        if (e == null) {
          callback.success(feeds);
        } else {
          callback.failure(e.getCode(), e.getLocalizedMessage());
        }
      }
    });
  }

  public static void fetch(
      Live live, int skip, int limit, final Callback<List<Feed>> callback, Boolean cache) {
    Assert.assertNotNull(live);
    Assert.assertTrue(skip >= 0);
    Assert.assertTrue(limit >= 0);
    AVQuery<Feed> query = AVObject.getQuery(Feed.class);
    query.skip(skip);
    query.limit(limit);
    // Feeds of one live are ordered by their index field ascending rather than by creation time,
    // and unlike the other queries this one does not include user.
    query.whereEqualTo("live", live);
    query.whereEqualTo("validate", true);
    query.orderByAscending("index");
    query.setCachePolicy(cache ? Config.CACHE_POLICY_CACHE : Config.CACHE_POLICY_NETWORK);
    query.findInBackground(new FindCallback<Feed>() {
      @Override
      public void done(List<Feed> feeds, AVException e) {
        if (e == null) {
          callback.success(feeds);
        } else {
          callback.failure(e.getCode(), e.getLocalizedMessage());
        }
      }
    });
  }
}
