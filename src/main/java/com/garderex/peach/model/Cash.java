/*
 * Stores cash records tied to a User on the cloud backend. fetch lists one user's records newest
 * first, and create builds and saves a new record. Both report through the shared Callback,
 * passing either the result or the error code and message.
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

import java.util.List;

import junit.framework.Assert;

@AVClassName("Cash")
public class Cash extends AVObject {
    /**
     * Lets Cash be passed through a Parcel, for example between Android components, using the
     * creator shared by the model classes.
     */
    public final static Parcelable.Creator CREATOR = AVObjectCreator.instance;

    public Cash() {
        super();
    }

    /**
     * Used when a Cash is rebuilt from a Parcel through CREATOR.
     */
    public Cash(Parcel in) {
        super(in);
    }

    public String getBank() {
        return getString("bank");
    }

    /**
     * Matches records by their user pointer; useCache chooses between the shared cache and network
     * policies.
     */
    public static void fetch (final User user, final boolean useCache, final Callback<List<Cash>> callback) {
        // A null user fails here with an assertion error before any query is sent.
        Assert.assertNotNull(user);

        AVQuery<Cash> query = getQuery(Cash.class);
        query.whereEqualTo("user", user);
        query.orderByDescending("createdAt");
        query.setCachePolicy(useCache ? com.garderex.peach.common.Config.CACHE_POLICY_CACHE
                : com.garderex.peach.common.Config.CACHE_POLICY_NETWORK);
        query.findInBackground(new FindCallback<Cash>() {
            public void done(List<Cash> cash, AVException e) {
                if (e == null) {
                    callback.success(cash);
                } else {
                    callback.failure(e.getCode(), e.getLocalizedMessage());
                }
            }
        });
    }

    /**
     * Amount must not be negative (0 for a payout account) and bank, remark and user non-null.
     * Otherwise an assertion error is thrown and nothing is saved.
     */
    public static void create(final User user, final String bank, final int amount, final String remark, final Callback<Cash> callback) {
        Assert.assertNotNull(user);
        Assert.assertNotNull(bank);
        Assert.assertNotNull(remark);
        Assert.assertTrue(amount >= 0);

        // Every field is set before the single save, so the record is sent as one object.
        final Cash cash = new Cash();
        cash.put("user", user);
        cash.put("bank", bank);
        cash.put("remark", remark);
        cash.put("amount", amount);

        cash.saveInBackground(new SaveCallback() {
            @Override
            public void done(AVException e) {
                if (e == null) {
                    // The callback receives the same instance that was saved, not a fresh copy
                    // read back from the server.
                    callback.success(cash);
                } else {
                    callback.failure(e.getCode(), e.getLocalizedMessage());
                }
            }
        });
    }
}
