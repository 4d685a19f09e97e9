/*
 * Shared base for the follower and followee lists, built on NormalListFragment. Subclasses give a
 * title, loader id and type; this class turns them into a RelationshipLoader on the
 * "peach.intent.action.RELATIONSHIP" action, a RelationshipAdapter wrapped in a
 * PageRecyclerViewAdapter, a divider between rows, a toolbar whose title carries a count, and a
 * default empty view with a refresh button. After each refresh the title is recomputed from the
 * adapter's item count.
 */
package com.garderex.peach.controller.relationship.controller;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.ViewStubCompat;
import android.view.View;

import com.dallelix.common.BaseDataLoader;
import com.dallelix.common.view.DividerItemDrawableDecoration;
import com.garderex.peach.R;
import com.garderex.peach.common.controller.BaseListPage;
import com.garderex.peach.common.controller.NormalListFragment;
import com.garderex.peach.common.utils.NoDataViewStub;
import com.garderex.peach.common.view.PageRecyclerViewAdapter;
import com.garderex.peach.common.view.ToolbarView;
import com.garderex.peach.model.User;

import java.util.ArrayList;

public abstract class RelationshipFragment extends NormalListFragment {

    /**
     * Stays null when a subclass overrides configureToolbar without calling this one;
     * afterRefreshList checks for that.
     */
    private ToolbarView toolbarView;

    @Override
    protected NoDataViewStub configureEmptyViewHolder(ViewStubCompat viewStubCompat) {
        return new NoDataViewStub.Builder(viewStubCompat)
                .title(getString(R.string.no_data))
                .content(getString(R.string.click_to_refresh))
                .btnTxt(R.string.refresh)
                .onClickExtra(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The empty view's button reloads the list.
                        requestRefreshList();
                    }
                })
                .build();
    }

    @Override
    public ToolbarView configureToolbar(View rootView) {
        // The title starts at getTitle(0), for example 粉丝(0), until the first refresh.
        toolbarView = new ToolbarView.Builder(rootView)
                .title(getTitle(0))
                .onClickBack(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Back closes the whole hosting activity, not just this fragment.
                        getActivity().finish();
                    }
                })
                .build();
        return toolbarView;
    }

    @Override
    protected BaseListPage.BaseListArgument configureList() {
        // Uses the same action string as the loader built in getDataLoaderInstance.
        return new BaseListPage.BaseListArgument(getLoaderId(), "peach.intent.action.RELATIONSHIP");
    }

    @Override
    protected void afterRefreshList(Object dataInfo, boolean isRefresh) {
        super.afterRefreshList(dataInfo, isRefresh);
        if (toolbarView != null) {
            // Uses the wrapping PageRecyclerViewAdapter's count, not the inner
            // RelationshipAdapter's.
            toolbarView.setTvToolbarTitle(getTitle(adapter.getItemCount()));
        }
    }

    @Override
    protected BaseDataLoader getDataLoaderInstance(Bundle bundle) {
        return new RelationshipLoader(getContext(), "peach.intent.action.RELATIONSHIP",
                getRelationshipTYpe());
    }

    @Override
    protected void initListView() {
        super.initListView();
        listView.addItemDecoration(new DividerItemDrawableDecoration(
                getContext(), false, false, 1, 0,
                ContextCompat.getDrawable(getContext(), R.drawable.drawable_list_divider)));
    }

    @Override
    protected void initAdapter() {
        // Starts empty; rows come from the loader's results.
        RelationshipAdapter relationshipAdapter = new RelationshipAdapter(new ArrayList<User>(),
                getRelationshipTYpe());
        adapter = new PageRecyclerViewAdapter(getContext(), listView.getLayoutManager(), relationshipAdapter);
    }

    public abstract String getTitle(int count);

    public abstract int getLoaderId();

    public abstract int getRelationshipTYpe();
}
