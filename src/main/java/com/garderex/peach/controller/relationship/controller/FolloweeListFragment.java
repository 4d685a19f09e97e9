/*
 * Shows the users the current user follows, on top of the list, loader and toolbar setup in
 * RelationshipFragment. The toolbar is optional: instance stores the choice in the fragment
 * arguments, onCreate reads it back, and configureToolbar builds a toolbar only when it was
 * requested. Each Event passed to onEventMainThread reloads the list from the loader.
 */
package com.garderex.peach.controller.relationship.controller;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.ViewStubCompat;
import android.view.View;

import com.garderex.peach.R;
import com.garderex.peach.common.utils.CompatibilityHelper;
import com.garderex.peach.common.utils.NoDataViewStub;
import com.garderex.peach.common.view.ToolbarView;

public class FolloweeListFragment extends RelationshipFragment {

    private boolean showToolbar;

    public static FolloweeListFragment instance(boolean hasToolbar) {
        final FolloweeListFragment fragment = new FolloweeListFragment();
        final Bundle bundle = new Bundle();
        bundle.putBoolean("hasToolbar", hasToolbar);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects the arguments written by instance; the key here must match the one used there.
        showToolbar = getArguments().getBoolean("hasToolbar");
    }

    @Override
    public boolean onRegisterStickEvent() {
        return true;
    }

    @Override
    public ToolbarView configureToolbar(View rootView) {
        if (showToolbar) {
            return super.configureToolbar(rootView);
        }
        // With no toolbar, RelationshipFragment's toolbarView stays null, so afterRefreshList
        // skips the title update.
        return null;
    }

    @Override
    protected NoDataViewStub configureEmptyViewHolder(ViewStubCompat viewStubCompat) {
        return new NoDataViewStub.Builder(viewStubCompat)
                                .title("还没有关注")
                                .icon(R.drawable.ic_followee)
                                .build();
    }

    @Override
    public String getTitle(int count) {
        // With count 3 the title reads 关注(3).
        return CompatibilityHelper.format("关注(%d)", count);
    }

    @Override
    public int getLoaderId() {
        // Differs from FollowerListFragment's loader id 14.
        return 15;
    }

    @Override
    public int getRelationshipTYpe() {
        return RelationshipLoader.TYPE_FOLLOWEE;
    }

    /**
     * 收到事件后刷新列表
     *
     * @param event 无实际数据，只用于提示
     */
    public void onEventMainThread(Event event) {
        requestRefreshList();
    }

    /**
     * Carries no data; only its arrival matters.
     */
    public static class Event{

    }
}
