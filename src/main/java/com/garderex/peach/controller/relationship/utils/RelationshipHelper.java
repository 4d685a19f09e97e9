/*
 * Static helpers that load a user's followers or followees from the AVOS cloud backend and style a
 * follow/unfollow TextView. Both fetchers build an AVQuery in the same way and report through the
 * shared Callback. They choose cache or network by whether this is the first request of the
 * launch, and page with skip and a 1000-row limit. The two setters flip text, selected state and
 * colour from one boolean, with opposite colour schemes.
 */
package com.garderex.peach.controller.relationship.utils;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FindCallback;
import com.garderex.peach.R;
import com.garderex.peach.common.Config;
import com.garderex.peach.model.Callback;
import com.garderex.peach.model.User;

import java.util.Arrays;
import java.util.List;

import junit.framework.Assert;

public class RelationshipHelper {

  //获取粉我的user
  public static void fetchFollower(User targetUser, boolean onlyImgUrl, int skip, boolean isFirstRequestInThisLaunch, final Callback<List<User>> callback){
    AVQuery<User> q = AVUser.followerQuery(targetUser.getObjectId(), User.class);
    // The first request of a launch uses Config's cache policy; later requests use its network
    // policy.
    q.setCachePolicy(isFirstRequestInThisLaunch ? Config.CACHE_POLICY_CACHE : Config.CACHE_POLICY_NETWORK);
    // Rows come newest first, and skip pages through them: skip 0 returns rows 1 to 1000, and skip
    // 1000 the next 1000.
    q.setSkip(skip);
    q.setLimit(1000);
    q.orderByDescending("createdAt");
    // include fetches the pointed-to follower object in the same request; with onlyImgUrl,
    // selectKeys limits the returned fields to imgUrl.
    q.include("follower");
    if(onlyImgUrl){
      q.selectKeys(Arrays.asList("imgUrl"));
    }

    q.findInBackground(new FindCallback<User>() {
      @Override
      public void done(List<User> fetchedFollower, AVException e) {
        if(e==null){
          callback.success(fetchedFollower);
        }else{
          // Errors reach the caller as the SDK error code and localized message; on success the
          // fetched list is passed on unchanged.
          callback.failure(e.getCode(), e.getLocalizedMessage());
        }
      }
    });
  }

  //获取我的followee
  public static void fetchFollowee(User targetUser, boolean onlyImgUrl, int skip, boolean isFirstRequestInThisLaunch, final Callback<List<User>> callback){
    // A null targetUser fails here with an assertion error before any query is built.
    Assert.assertNotNull(targetUser);
    AVQuery<User> q = AVUser.followeeQuery(targetUser.getObjectId(), User.class);
    q.setCachePolicy(isFirstRequestInThisLaunch ? Config.CACHE_POLICY_CACHE : Config.CACHE_POLICY_NETWORK);
    q.setSkip(skip);
    q.setLimit(1000);
    q.orderByDescending("createdAt");
    q.include("followee");
    if(onlyImgUrl){
      q.selectKeys(Arrays.asList("imgUrl"));
    }

    q.findInBackground(new FindCallback<User>() {
      @Override
      public void done(List<User> fetchedFollowees, AVException e) {
        if(e==null){
          callback.success(fetchedFollowees);
        }else{
          callback.failure(e.getCode(), e.getLocalizedMessage());
        }
      }
    });
  }

  public static void setRelationship(Context context, TextView tvRelationship, Boolean isFollowed){
    // Selected state, text and colour all follow isFollowed: true shows the unfollow text in the
    // primary colour, false shows follow2 in white.
    tvRelationship.setSelected(isFollowed);
    tvRelationship.setText((isFollowed?context.getString(R.string.unfollow):context.getString(R.string.follow2)));
    if(isFollowed){
      tvRelationship.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
    }else{
      tvRelationship.setTextColor(ContextCompat.getColor(context, R.color.white));
    }
  }

  public static void setToolbarRelationship(Context context, TextView tvRelationship, Boolean isFollowed){
    // Same as setRelationship but with the colours swapped: followed shows white, not followed
    // shows the primary colour.
    tvRelationship.setSelected(isFollowed);
    tvRelationship.setText((isFollowed?context.getString(R.string.unfollow):context.getString(R.string.follow2)));
    if(isFollowed){
      tvRelationship.setTextColor(ContextCompat.getColor(context, R.color.white));
    }else{
      tvRelationship.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
    }
  }
}
