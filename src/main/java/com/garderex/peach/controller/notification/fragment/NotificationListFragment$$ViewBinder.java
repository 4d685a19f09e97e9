package com.garderex.peach.controller.notification.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.garderex.peach.R;

public class NotificationListFragment$$ViewBinder<T extends NotificationListFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, T target, Object source) {
        target.listView = finder.castView(finder.<View>findRequiredView(source, R.id.list, "field 'listView'"), R.id.list, "field 'listView'");
        target.swipeRefreshLayout = finder.castView(finder.<View>findRequiredView(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'"), R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'");
        target.emptyListHolderView = finder.castView(finder.<View>findRequiredView(source, R.id.empty_list_holder_view, "field 'emptyListHolderView'"), R.id.empty_list_holder_view, "field 'emptyListHolderView'");
    }

    @Override
    public void unbind(T target) {
        target.listView = null;
        target.swipeRefreshLayout = null;
        target.emptyListHolderView = null;
    }
}
