/*
 * Wraps the backend "Live" record, which Feed.create stores as a pointer and which Feed.fetch can
 * use to list one live's feeds. Getters read fields, while like and unlike edit a list of user
 * object ids and undo the local change if the background save fails. fuck and incrementReadCount
 * each increment a counter and then save. getLikeCount reads a stored likeCount field rather than
 * the size of the list that like and unlike change. The two list fetches page through lives twelve
 * at a time, filtered and ordered by settings read from Version.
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
import java.util.Date;
import java.util.List;
import java.util.Map;

import junit.framework.Assert;

@AVClassName("Live")
public class Live extends AVObject {

  // Parcelable

  public static final Parcelable.Creator CREATOR = AVObject.AVObjectCreator.instance;

  public Live(Parcel in) {
    super(in);
  }

  public Live() {
    super();
  }

  // Property Getter

  public String getTitle() {
    return getString("title");
  }

  public String getRemark() {
    return getString("remark");
  }

  public String getImgUrl() {
    return getString("imgUrl");
  }

  public List getImgUrls() {
    return getList("imgUrls");
  }

  public User getUser() {
    // Returns null when reading the user pointer throws, so callers must check for it.
    User user = null;
    try {
      user = this.getAVObject("user", User.class);
    } catch (Exception e) {}
    return user;
  }

  public int getFuck() {
    return getInt("fuck");
  }

  public Date getLastFeedAt() {
    return getDate("lastFeedAt");
  }

  public int getFeedCount() {
    return getInt("feedCount");
  }

  public int getReadCount() {
    return getInt("readCount");
  }

  public String getStatus() { return getString("status"); }

  public Map<String, Integer> getFlowers() {
    return getMap("flowers");
  }

  public int getFlowerCount() {
    // Totals the counts over all users: {a=1, b=4} gives 5, and no map gives 0.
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

    // Looks up by the user's object id; no entry means 0.
    Map<String, Integer> flowers = getFlowers();
    return
        flowers != null && flowers.containsKey(user.getObjectId()) ?
            flowers.get(user.getObjectId()) :
            0;
  }

  public List getLikes() {
    // Absent until the first like: read as no likes.
    List likes = getList("likes");
    return likes != null ? likes : new ArrayList();
  }

  public int getLikeCount() {
    // Read from the likeCount field, not counted from getLikes().
    return getInt("likeCount");
  }

  public int getCommentCount() {
    return getInt("commentCount");
  }

  public boolean isLiked(User user) {
    Assert.assertNotNull(user);
    return getLikes().contains(user.getObjectId());
  }

  // Operation

  public void like(User user, final Callback<Live> callback) {
    Assert.assertNotNull(user);

    final List likes = new ArrayList();
    likes.add(user.getObjectId());
    // The unique add means a repeated like leaves a single entry, and the same list is reused to
    // undo it on failure.
    this.addAllUnique("likes", likes);
    this.saveInBackground(new SaveCallback() {
      @Override
      public void done(AVException e) {
        if (e == null) {
          callback.success(Live.this);
        } else {
          // Removes the id again so isLiked matches the server after a failed save.
          Live.this.removeAll("likes", likes);
          callback.failure(e.getCode(), e.getLocalizedMessage());
        }
      }
    });
  }

  public void unlike(User user, final Callback<Live> callback) {
    Assert.assertNotNull(user);

    final List likes = new ArrayList();
    likes.add(user.getObjectId());
    this.removeAll("likes", likes);
    this.saveInBackground(new SaveCallback() {
      @Override
      public void done(AVException e) {
        if (e == null) {
          callback.success(Live.this);
        } else {
          // Restores the id after a failed save so the local list matches the server.
          Live.this.addAllUnique("likes", likes);
          callback.failure(e.getCode(), e.getLocalizedMessage());
        }
      }
    });
  }

  public void toggleLike(User user, Callback<Live> callback) {
    Assert.assertNotNull(user);

    // The direction comes from the local list, so a stale object can pick the wrong one.
    if (isLiked(user)) {
      unlike(user, callback);
    } else {
      like(user, callback);
    }
  }

  public void fuck(final Callback<Live> callback) {
    // Adds 1 locally, and the save below sends the change.
    this.increment("fuck");
    this.saveInBackground(new SaveCallback() {
      @Override
      public void done(AVException e) {
        if (e == null) {
          callback.success(Live.this);
        } else {
          callback.failure(e.getCode(), e.getLocalizedMessage());
        }
      }
    });
  }

  // Query

  public static void fetch(User user, int skip, final Callback<List<Live>> callback, Boolean cache) {
    Assert.assertTrue(skip >= 0);
    Assert.assertNotNull(user);

    AVQuery<Live> query = AVObject.getQuery(Live.class);
    query.skip(skip);
    query.limit(12);
    query.include("user");
    query.whereEqualTo("user", user);
    // Only this user's lives titled "default" match, twelve per page, with no explicit order.
    query.whereEqualTo("title", "default");
    query.setCachePolicy(cache ? Config.CACHE_POLICY_CACHE : Config.CACHE_POLICY_NETWORK);
    query.findInBackground(new FindCallback<Live>() {
      @Override
      public void done(List<Live> lives, AVException e) {
        if (e == null) {
          callback.success(lives);
        } else {
          callback.failure(e.getCode(), e.getLocalizedMessage());
        }
      }
    });
  }

  public static void fetch(int skip, final Callback<List<Live>> callback, Boolean cache) {
    Assert.assertTrue(skip >= 0);

    AVQuery<Live> query = AVObject.getQuery(Live.class);
    query.skip(skip);
    query.limit(12);
    query.include("user");
    // When Version.liveEnable() is true, lives are sorted by most recent feed and filtered on sexy
    // the same way as in Game.fetch; otherwise every live comes back oldest first with no sexy
    // filter.
    if (Version.liveEnable()) {
      query.orderByDescending("lastFeedAt");
      if (Version.sexy() == 0) {
        query.whereEqualTo("sexy", 0);
      } else {
        query.whereNotEqualTo("sexy", 0);
        query.whereLessThanOrEqualTo("sexy", Version.sexy());
      }
    } else {
      query.orderByAscending("createdAt");
    }
    query.setCachePolicy(cache ? Config.CACHE_POLICY_CACHE : Config.CACHE_POLICY_NETWORK);
    query.findInBackground(new FindCallback<Live>() {
      @Override
      public void done(List<Live> lives, AVException e) {
        if (e == null) {
          callback.success(lives);
        } else {
          callback.failure(e.getCode(), e.getLocalizedMessage());
        }
      }
    });
  }

  public void incrementReadCount(SaveCallback callback) {
    // The save result goes straight to the caller's SaveCallback rather than through a Callback.
    increment("readCount");
    saveInBackground(callback);
  }
}
