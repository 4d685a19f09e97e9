package com.garderex.peach.controller.notification.fragment;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.Loader;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.ViewStubCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dallelix.common.view.BaseSwipeRefreshLayout;
import com.garderex.peach.R;
import com.garderex.peach.common.controller.BaseListPage;
import com.garderex.peach.common.utils.NoDataViewStub;
import com.garderex.peach.common.utils.ViewHelper;
import com.garderex.peach.common.view.ToolbarView;
import com.garderex.peach.model.NotificationContract;

import junit.framework.Assert;

public class NotificationListFragment extends BaseListPage {
    @Bind(R.id.swipeRefreshLayout)
    BaseSwipeRefreshLayout swipeRefreshLayout;
    @Bind(R.id.list)
    RecyclerView listView;
    @Bind(R.id.empty_list_holder_view)
    ViewStubCompat emptyListHolderView;

    private String type;
    private NotificationAdapter adapter;
    private static final String[] PROJECTION = {
            "_id", // index 0
            "text", // index 1
            "type", // index 2
            "data", // index 3
            "createdAt" // index 4
    };
    private NoDataViewStub noDataView;

    public static NotificationListFragment instance(String type) {
        NotificationListFragment fragment = new NotificationListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getArguments().getString("type");
        Assert.assertNotNull(type);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_list_normal;
    }

    @Override
    public ToolbarView configureToolbar(View viewRoot) {
        ToolbarView tv = super.configureToolbar(viewRoot);
        tv.setTvToolbarTitle(getToolbarTitle());
        return tv;
    }

    public String getToolbarTitle() {
        switch (type) {
            case "comment-feed":
                return getString(R.string.comment_list);
            case "like-feed":
                return getString(R.string.like_list);
            case "flower-feed":
                return getString(R.string.reward_list);
        }
        throw new RuntimeException();
    }

    @Override
    protected AsyncTaskLoader getDataLoaderInstance(Bundle bundle) {
        String offset = bundle == null ? "0" : bundle.getString("offset", "0");
        // The cursor holds every row up to the requested page: the adapter swaps in the whole
        // cursor, so a page is added by asking for 12 more rows from the first.
        String limit = "0," + (Integer.valueOf(offset) + 12);
        Uri uri = NotificationContract.NotificationEntry.CONTENT_URI.buildUpon()
                .appendQueryParameter("limit", limit)
                .build();
        return new BaseCursorLoader(getActivity(), uri, // URI
                PROJECTION, // Projection
                "type = ?", // Selection
                new String[]{type}, // Selection args
                "createdAt DESC"); // Sort order
    }

    @Override
    protected void afterLoadAPage(Object data) {
        afterRefreshList(data, false);
        listView.scrollToPosition(swipeRefreshLayout.getListViewItemCount() - 1);
    }

    @Override
    protected void afterRefreshList(Object data, boolean isUpdateOnly) {
        if (data != null) {
            Cursor cursor = (Cursor) data;
            adapter.swapCursor(cursor);

            swipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.finishLoadingData();
                }
            });

            if (cursor.getCount() == 0 && swipeRefreshLayout.getListViewItemCount() == 0) {
                if (noDataView == null) {
                    noDataView = new NoDataViewStub.Builder(emptyListHolderView).title("还没有人评论").build();
                }
                noDataView.show(false);
            } else if (noDataView != null) {
                noDataView.setVisibility(false);
            }
        }
    }

    @Override
    protected BaseListPage.BaseListArgument configureList() {
        return BaseListPage.BaseListArgument.configure(13, null);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, contentView);
        ButterKnife.findById(contentView, R.id.ll_rootView).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));

        boolean isComment = type.equals("comment-feed");
        adapter = new NotificationAdapter(NotificationListFragment.this, null, isComment);
        ViewHelper.configureBaseRecyclerView(getContext(), listView, true, adapter, 1);

        swipeRefreshLayout.basicConfigure(listView, new BaseSwipeRefreshLayout.SwipeRefreshListener() {
            @Override
            public void onLoad(int offset) {
                requestNewPage(offset);
            }

            @Override
            public void onRefresh() {
                requestRefreshList();
            }
        });

        return contentView;
    }

    @Override
    protected void notifyLoaderToUpdate(int loaderId) {
        Bundle bundle = new Bundle();
        bundle.putString("offset", String.valueOf(loaderId));
        getLoaderManager().restartLoader(13, bundle, this);
    }

    @Override
    public void onDestroyView() {
        try {
            getLoaderManager().destroyLoader(13);
            if (adapter != null) {
                adapter.swapCursor(null);
                adapter = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        adapter.swapCursor(null);
    }
}
