/*
 * Follower counterpart to FolloweeListFragment: it gives the title, an empty-state title and icon,
 * loader id 14 and TYPE_FOLLOWER, and keeps RelationshipFragment's toolbar as is.
 */
package com.garderex.peach.controller.relationship.controller;

import android.support.v7.widget.ViewStubCompat;

import com.garderex.peach.R;
import com.garderex.peach.common.utils.CompatibilityHelper;
import com.garderex.peach.common.utils.NoDataViewStub;

public class FollowerListFragment extends RelationshipFragment {

    @Override
    public String getTitle(int count) {
        // With count 3 the title reads 粉丝(3).
        return CompatibilityHelper.format("粉丝(%d)", count);
    }

    @Override
    protected NoDataViewStub configureEmptyViewHolder(ViewStubCompat viewStubCompat) {
        return new NoDataViewStub.Builder(viewStubCompat)
                .title("还没有粉丝")
                .icon(R.drawable.ic_follower)
                .build();
    }

    @Override
    public int getLoaderId() {
        return 14;
    }

    @Override
    public int getRelationshipTYpe() {
        return RelationshipLoader.TYPE_FOLLOWER;
    }
}
