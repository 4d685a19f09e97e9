/*
 * Loads pages of feeds for a user, for a live, or for the general feed, through Feed.fetch. One
 * shared network callback delivers results on the main thread; a failure sets isError and delivers
 * an empty list. When initialLoad is set, the first load fetches up to 1000 feeds from offset 0,
 * and later loads page by getSkip() and limit. The broadcast receiver can change limit before a
 * reload.
 */
package com.garderex.peach.controller.live.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dallelix.common.BaseDataLoader;
import com.garderex.peach.common.utils.BaseNetworkCallback;
import com.garderex.peach.common.view.BasePeachBroadcastReceiver;
import com.garderex.peach.common.view.BasePeachLoader;
import com.garderex.peach.model.Feed;
import com.garderex.peach.model.Live;
import com.garderex.peach.model.User;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

import junit.framework.Assert;

/**
 * Live Feeds list loader
 */

public class FeedLoader extends BasePeachLoader<Feed> {
  static final String TAG = FeedLoader.class.getSimpleName();

  /**
   * Page size for paged loads. FeedBroadcastReceiver overwrites it from the intent's "limit"
   * extra, using 12 when the extra is missing.
   */
  private int limit = 12;
  private Live live;
  private User user;

  /**
   * Cleared on the first load, so only one load ever uses the large initial fetch.
   */
  private boolean initialLoad;
  /**
   * One callback serves every fetch, so isError always reflects the most recent fetch.
   */
  private BaseNetworkCallback<List<Feed>> networkCallback = new BaseNetworkCallback<>(new BaseNetworkCallback.BaseNetworkCallbackListener() {
    @Override
    public void success(Object object) {
      Logger.t(TAG).i("load feed success");
      isError = false;
      // A successful fetch must return a list; null fails the assertion before anything is
      // delivered.
      Assert.assertNotNull(object);
      deliverResultInMainThread((List<Feed>) object);
    }

    @Override
    public void failure(int errorCode, String errorMsg) {
      isError = true;
      Logger.t(TAG).i("load feed fail error code is " + errorCode + "message is " + errorMsg);
      // Failures still deliver a result, an empty list, so whoever waits on the loader always gets
      // an answer.
      deliverResultInMainThread(new ArrayList<Feed>());
    }
  });

  public FeedLoader(Context context, User user, String broadcastFilter,boolean initialLoad) {
    super(context, broadcastFilter);
    this.initialLoad = initialLoad;
    this.user = user;
  }

  public FeedLoader(Context context, String broadcastFilter, Live live,boolean initialLoad) {
    super(context, broadcastFilter);
    this.live = live;
    this.initialLoad = initialLoad;
  }

  @Override
  public List<Feed> loadInBackground() {
    if (initialLoad) {
      initialLoad = false;
      fetchFeed(0, 1000,true);
    } else {
      fetchFeed(getSkip(), limit,false);
    }
    // The fetched list arrives separately through deliverResultInMainThread; this returns whatever
    // the base loader gives.
    return super.loadInBackground();
  }

  private void fetchFeed(int skip, int limit,boolean isInitialLoad) {
    // A user takes precedence over a live, and with neither set the general feed is fetched.
    if (user != null) {
      Feed.fetch(user, skip, limit, networkCallback, isInitialLoad);
    } else if (live == null) {
      Feed.fetch(skip, limit, networkCallback,isInitialLoad);
    } else {
      Feed.fetch(live, skip, limit, networkCallback,isInitialLoad);
    }
  }

  @Override
  protected BroadcastReceiver getBroadcastReceiver() {
    return new FeedBroadcastReceiver(this, getBroadcastFilter());
  }

  public static class FeedBroadcastReceiver extends BasePeachBroadcastReceiver {

    public FeedBroadcastReceiver(BaseDataLoader dataLoader, String broadcastFilter) {
      super(dataLoader, broadcastFilter);
    }

    @Override
    protected void onUpdateLoader(Context context, Intent intent) {
      // The cast holds because getBroadcastReceiver always builds this receiver with a FeedLoader.
      super.onUpdateLoader(context, intent);
      ((FeedLoader) loader).limit = intent.getIntExtra("limit", 12);
    }
  }
}
