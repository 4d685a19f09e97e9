/*
 * Base for paged RecyclerView lists inside a swipe-refresh container. onCreateView finds the
 * views, builds the footer and sets pagination to start at 12 items. It then lets the subclass
 * create the adapter before attaching it. A pull-to-refresh calls requestRefreshList, and the
 * container's load callback, onLoad, shows the footer and requests the next page. Results return
 * through afterRefreshList or afterLoadAPage, which update the adapter and empty view, remove the
 * footer, stop paging on a short page and finish the loading indicator on the next UI pass.
 */
package com.garderex.peach.common.controller;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.ViewStubCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dallelix.common.BaseDataLoader;
import com.dallelix.common.view.BaseSwipeRefreshLayout;
import com.garderex.peach.R;
import com.garderex.peach.common.utils.NoDataViewStub;
import com.garderex.peach.common.view.FooterViewHolder;
import com.garderex.peach.common.view.PageRecyclerViewAdapter;
import com.garderex.peach.model.Album;

import de.greenrobot.event.EventBus;

import java.util.List;

public abstract class NormalListFragment extends BaseListPage implements BaseSwipeRefreshLayout.SwipeRefreshListener {

    private NoDataViewStub noDataViewStub;
    public PageRecyclerViewAdapter adapter;

    @Override protected int getLayoutId() {
        return R.layout.fragment_list_normal;
    }

    @Override protected BaseListArgument configureList() {
        return null;
    }

    @Override protected BaseDataLoader getDataLoaderInstance(Bundle args) {
        return null;
    }

    /**
     * Null data skips every step. The unchecked cast assumes the loader delivers lists of Album.
     */
    @Override protected void afterLoadAPage(Object data) {
        if (data != null) {
            handleListPage((List) data);
            updateAlbumListWhenLoadAPage((List<Album>) data);
            finishLoading();
        }
    }

    /**
     * Order matters here. The empty check inside updateAlbumListWhenRefresh runs before the
     * adapter is cleared, and the footer is removed only after the new rows are in.
     */
    @Override protected void afterRefreshList(Object data, boolean isDataError) {
        if (data != null) {
            showHolder(isDataError);
            updateAlbumListWhenRefresh((List) data);
            afterUpdateAlbumListWhenRefresh();
            handleListPage((List) data);
            finishLoading();
        }
    }

    /**
     * Removes the footer added by onLoad. When a page has fewer than 12 items (the pagination
     * count set in setupSwipeRefresh), further loading is turned off unless a subclass cleared
     * canDisableLoadAPage. For example, 7 items disables paging and 12 keeps it on.
     */
    private void handleListPage(List<Album> data) {
        adapter.removeFooter(footerViewHolder);
        if (data.size() < 12 && canDisableLoadAPage) {
            swipeRefreshLayout.disableLoadAPage();
        }
    }

    @Override public void onLoaderReset(Loader loader) {
        if (swipeRefreshLayout != null) {
            finishLoading();
        }
    }

    /**
     * Posted to the view's queue and re-checked for null inside, because the view may be destroyed
     * before the runnable runs.
     */
    private void finishLoading() {
        swipeRefreshLayout.post(new Runnable() {
            @Override public void run() {
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.finishLoadingData();
                }
            }
        });
    }

    /**
     * The subclass configures the stub once, and later refreshes reuse it.
     */
    private void showHolder(boolean isDataError) {
        if (noDataViewStub == null) {
            noDataViewStub = configureEmptyViewHolder(holderView);
        }
        noDataViewStub.show(isDataError);
    }

    @Bind(R.id.swipeRefreshLayout)
    public BaseSwipeRefreshLayout swipeRefreshLayout;
    @Bind(R.id.list)
    public RecyclerView listView;
    @Bind(R.id.empty_list_holder_view)
    ViewStubCompat holderView;
    private View rootView;
    private FooterViewHolder footerViewHolder;
    protected boolean canDisableLoadAPage = true;

    @Nullable
    @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        swipeRefreshLayout = (BaseSwipeRefreshLayout) ButterKnife.findById(rootView, R.id.swipeRefreshLayout);
        listView = (RecyclerView) ButterKnife.findById(rootView, R.id.list);
        holderView = (ViewStubCompat) ButterKnife.findById(rootView, R.id.empty_list_holder_view);

        // The same footer instance is added in onLoad and removed in handleListPage.
        footerViewHolder = new FooterViewHolder(getContext());
        setupSwipeRefresh();
        // initAdapter must assign adapter, since initListView attaches whatever that field holds.
        initAdapter();
        initListView();
        return rootView;
    }

    @Override public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Posting runs this on the UI thread after the current work; the null check covers a view
        // destroyed in between.
        swipeRefreshLayout.post(new Runnable() {
            @Override public void run() {
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(true);
                }
            }
        });
    }

    protected abstract void initAdapter();

    protected void initListView() {
        // The cast requires mListener to be a Context; otherwise a ClassCastException follows.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(
                (Context) mListener, LinearLayoutManager.VERTICAL, false);
        listView.setLayoutManager(layoutManager);
        listView.setAdapter(adapter);
    }

    protected abstract NoDataViewStub configureEmptyViewHolder(ViewStubCompat holderView);

    @Override public void onDestroyView() {
        super.onDestroyView();
        if (noDataViewStub != null) {
            noDataViewStub.unBindView();
        }
        EventBus.getDefault().unregister(this);
    }

    private void setupSwipeRefresh() {
        swipeRefreshLayout.setChildListView(listView)
                .setProgressCicleColor(true)
                .setSwipeRefreshLayoutListener(this)
                .setStartPaginationCount(12)
                .build();
    }

    /*load data & triggers, displaying views*/
    @Override public void onLoad(int page) {
        adapter.addFooter(footerViewHolder);

        // The list's count includes its header rows, which are no items of the page.
        requestNewPage(page - adapter.getHeaderCount());
    }

    protected void updateAlbumListWhenLoadAPage(List<Album> data) {
        adapter.append(data);

        onCheckIfShowEmptyView(data);
    }

    /**
     * Empty results leave the existing rows in place; any other result replaces the list from
     * position 0. The empty check runs first, so with 0 new items and 3 old rows the empty view
     * stays hidden.
     */
    protected void updateAlbumListWhenRefresh(List data) {
        onCheckIfShowEmptyView(data);

        if (data.size() != 0) {
            adapter.clear();
            adapter.addList(data, 0);
        }
    }

    protected void afterUpdateAlbumListWhenRefresh() {

    }

    /**
     * During a page load this runs after append, so the item count already includes the new rows.
     */
    protected void onCheckIfShowEmptyView(List data) {
        if (data.size() == 0 && adapter.getItemCount() == 0) {
            showEmptyView(true); // 显示空列表holder
        } else {
            showEmptyView(false);
        }
    }

    public void showEmptyView(boolean isShowed) {
        if (isShowed) {
            holderView.setVisibility(View.VISIBLE);
        } else {
            holderView.setVisibility(View.GONE);
        }
    }

    @Override public void onRefresh() {
        requestRefreshList();
    }

}
