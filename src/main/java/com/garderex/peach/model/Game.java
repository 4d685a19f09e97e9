/*
 * Wraps the backend "Game" record: getters read its fields, fetch pages through games twelve at a
 * time newest first, and incrementDownloadCount raises the download counter and saves it. The
 * filter that fetch applies to the sexy field depends on the value Version.sexy() returns, and
 * results or errors go to a Callback.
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

import java.util.List;

import junit.framework.Assert;

@AVClassName("Game")
public class Game extends AVObject {
  // Parcelable

  public static final Parcelable.Creator CREATOR = AVObject.AVObjectCreator.instance;

  public Game(Parcel in) {
    super(in);
  }

  public Game() {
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

  public List getScreenshots() {
    return getList("screenshots");
  }

  public int getDownloadCount() {
    return getInt("downloadCount");
  }

  public String getDownloadUrl() { return getString("downloadUrl"); }

  public double getFileSize() { return getDouble("fileSize"); }

  // Query

  public static void fetch(int skip, final Callback<List<Game>> callback, Boolean cache) {
    Assert.assertTrue(skip >= 0);

    AVQuery<Game> query = AVObject.getQuery(Game.class);
    query.skip(skip);
    // The page size is fixed at 12, so callers step skip by 12 to get the next page.
    query.limit(12);
    query.orderByDescending("createdAt");
    // A value of 0 selects only games with sexy 0; any other value, say 2, selects games whose
    // sexy is nonzero and at most 2.
    if (Version.sexy() == 0) {
      query.whereEqualTo("sexy", 0);
    } else {
      query.whereNotEqualTo("sexy", 0);
      query.whereLessThanOrEqualTo("sexy", Version.sexy());
    }
    query.setCachePolicy(cache ? Config.CACHE_POLICY_CACHE : Config.CACHE_POLICY_NETWORK);
    query.findInBackground(new FindCallback<Game>() {
      @Override
      public void done(List<Game> games, AVException e) {
        if (e == null) {
          callback.success(games);
        } else {
          callback.failure(e.getCode(), e.getLocalizedMessage());
        }
      }
    });
  }

  // Operation

  public void incrementDownloadCount(final Callback<Game> callback) {
    this.increment("downloadCount", 1);
    this.saveInBackground(new SaveCallback() {
      @Override
      public void done(AVException e) {
        if (e == null) {
          callback.success(Game.this);
        } else {
          // Reverses the local increment after a failed save, so the count matches the server
          // before the failure is reported.
          Game.this.increment("downloadCount", -1);
          callback.failure(e.getCode(), e.getLocalizedMessage());
        }
      }
    });
  }
}
