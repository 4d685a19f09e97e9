/*
 * Loads either the current user's followers or followees in the background, chosen by the type
 * given at construction. loadInBackground starts the matching RelationshipHelper fetch with the
 * current skip offset, then returns the base loader's result. The fetch callbacks deliver lists
 * through deliverResultInMainThread and set isError to record whether that fetch failed, with a
 * failure delivering an empty list. getBroadcastReceiver gives the base class a receiver built on
 * this loader's broadcast filter.
 */
package com.garderex.peach.controller.relationship.controller;

import android.content.BroadcastReceiver;
import android.content.Context;

import com.dallelix.common.BaseDataLoader;
import com.garderex.peach.common.view.BasePeachBroadcastReceiver;
import com.garderex.peach.common.view.BasePeachLoader;
import com.garderex.peach.controller.relationship.utils.RelationshipHelper;
import com.garderex.peach.model.Callback;
import com.garderex.peach.model.User;

import java.util.ArrayList;
import java.util.List;

public class RelationshipLoader extends BasePeachLoader<User> {
    /**
     * These values are also what RelationshipActivity reads from its intent extra.
     */
    public static final int TYPE_FOLLOWER = 0;
    public static final int TYPE_FOLLOWEE = 1;
    /**
     * Always false; passed unchanged to both fetches.
     */
    public static final boolean snapShot = false;

    private int relationshipType;

    public RelationshipLoader(Context context, String broadcastActionName, int relationshipType) {
        super(context, broadcastActionName);
        this.relationshipType = relationshipType;
        // Turns cache loading off, so isLoadFromCache passes false into every fetch.
        setLoadFromCache(false);
    }

    @Override
    protected BroadcastReceiver getBroadcastReceiver() {
        return new RelationshipBroadcast(this, getBroadcastFilter());
    }

    @Override
    public List<User> loadInBackground() {
        // Any type other than TYPE_FOLLOWEE loads followers.
        if (relationshipType == TYPE_FOLLOWEE) {
            fetchFollowees();
        } else {
            fetchFollowers();
        }

        return super.loadInBackground();
    }

    private void fetchFollowers() {

        RelationshipHelper.fetchFollower(User.current(), snapShot, getSkip(), isLoadFromCache(),
                new Callback() {
                    @Override
                    public void success(Object result) {
                        handleResult((List<User>) result);
                    }

                    public void handleResult(List<User> result) {
                        // Cleared before delivery so it reflects this fetch, not an earlier
                        // failure.
                        RelationshipLoader.this.isError = false;
                        RelationshipLoader.this.deliverResultInMainThread(result);
                    }

                    @Override
                    public void failure(int errorCode, String errorMsg) {
                        RelationshipLoader.this.isError = true;
                        // A failure still delivers a result, an empty list, rather than nothing.
                        RelationshipLoader.this.deliverResultInMainThread(new ArrayList<User>());
                    }
                });
    }

    /**
     * 先回调一个空结果，再加载关注的人
     */
    private void fetchFollowees() {
        // Only the followee path delivers an empty list before fetching, so that list is briefly
        // empty before the real rows arrive.
        deliverResultInMainThread(new ArrayList<User>());
        RelationshipHelper.fetchFollowee(User.current(), snapShot, getSkip(), isLoadFromCache(),
                new Callback() {
                    @Override
                    public void success(Object result) {
                        handleResult((List<User>) result);
                    }

                    public void handleResult(List<User> result) {
                        RelationshipLoader.this.isError = false;
                        RelationshipLoader.this.deliverResultInMainThread(result);
                    }

                    @Override
                    public void failure(int errorCode, String errorMsg) {
                        RelationshipLoader.this.isError = true;
                        RelationshipLoader.this.deliverResultInMainThread(new ArrayList<User>());
                    }
                });
    }

    static class RelationshipBroadcast extends BasePeachBroadcastReceiver {

        /**
         * Adds nothing to BasePeachBroadcastReceiver; it only ties the receiver to this loader and
         * the filter action.
         */
        public RelationshipBroadcast(BaseDataLoader loader, String action) {
            super(loader, action);
        }
    }
}
