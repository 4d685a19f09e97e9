/*
 * Wraps a user's cloud Membership record. Typed getters read its level, gold and expiry fields.
 * fetch looks up the record whose user field equals a given user. incrementGold changes gold in
 * memory, then saves it in the background. Results reach the caller through the Callback's success
 * and failure methods rather than as return values.
 */
package com.garderex.peach.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.GetCallback;
import com.avos.avoscloud.SaveCallback;
import com.garderex.peach.common.Config;

import java.util.Date;

import junit.framework.Assert;

/**
 * 会员
 */
@AVClassName("Membership")
public class Membership extends AVObject {
    public static final Parcelable.Creator CREATOR = AVObjectCreator.instance;

    public Membership() {
    }

    public Membership(Parcel in) {
        super(in);
    }

    public int getLevel() {
        return getInt("level");
    }

    public int getGold() {
        return getInt("gold");
    }

    public Date getExpiresAt() {
        return getDate("expiresAt");
    }

    public int getExpiresIn() {
        return getInt("expiresIn");
    }

    /**
     * A level of 100 or more counts as VIP, so level 100 is VIP and 99 is not; the result is a
     * boxed Boolean that is never null.
     */
    public Boolean isVIP() {
        return getLevel() >= 100;
    }

    /**
     * Asserts that a user is logged in. If the background save fails, adding -value undoes the
     * in-memory change, so gold 50 incremented by 10 returns to 50. Either way the callback gets
     * exactly one call.
     */
    public void incrementGold(final int value, final Callback callback) {
        Assert.assertNotNull(User.current());

        increment("gold", value);
        saveInBackground(new SaveCallback() {
            @Override
            public void done(AVException e) {
                if (e == null) {
                    callback.success(null);
                } else {
                    // roll back the local increment when saving fails
                    increment("gold", -value);

                    callback.failure(e.getCode(), e.getLocalizedMessage());
                }
            }
        });
    }

    /**
     * fromCache chooses between the cache and network policies defined in Config. Only the first
     * matching record reaches success.
     */
    public static void fetch(final User user, final Callback<Membership> callback, final Boolean fromCache) {
        AVQuery query = AVObject.getQuery(Membership.class);
        query.whereEqualTo("user", user);
        query.setCachePolicy(fromCache ? Config.CACHE_POLICY_CACHE : Config.CACHE_POLICY_NETWORK);
        query.getFirstInBackground(new GetCallback<Membership>() {
            @Override
            public void done(Membership membership, AVException e) {
                if (e == null) {
                    callback.success(membership);
                } else {
                    callback.failure(e.getCode(), e.getLocalizedMessage());
                }
            }
        });
    }
}
