/*
 * Hosts one relationship list on an empty layout. instance puts the requested type into the
 * "relationship" extra and starts this activity from a fragment; onCreate reads it back and binds
 * the matching list fragment.
 */
package com.garderex.peach.controller.relationship.controller;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.garderex.peach.R;
import com.garderex.peach.controller.BaseFragmentActivity;

public class RelationshipActivity extends BaseFragmentActivity {
    @Override
    public int getLayoutId() {
        return R.layout.activity_empty_holder;
    }

    public static void instance(Fragment fragment, int relationshipType) {
        // Needs the calling fragment to be attached, since its context builds the intent.
        Intent i = new Intent(fragment.getContext(), RelationshipActivity.class);
        i.putExtra("relationship", relationshipType);
        fragment.startActivity(i);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing extra falls back to TYPE_FOLLOWER, and any value other than TYPE_FOLLOWER, not
        // only TYPE_FOLLOWEE, opens the followee list.
        final int relationshipType = getIntent().getIntExtra("relationship", RelationshipLoader.TYPE_FOLLOWER);
        if (relationshipType == RelationshipLoader.TYPE_FOLLOWER) {
            bindFragment(new FollowerListFragment(), false);
        } else {
            // The followee list opened here always shows its toolbar.
            bindFragment(FolloweeListFragment.instance(true), false);
        }
    }
}
