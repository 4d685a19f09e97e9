/*
 * Looks up the swipe-refresh container, the RecyclerView and the empty-list stub by id and stores
 * them in NormalListFragment's fields; unbind sets all three back to null. Each lookup is
 * required, so a layout lacking any of these ids makes bind fail with the quoted field name.
 */
package com.garderex.peach.common.controller;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.ViewStubCompat;

import butterknife.ButterKnife;

import com.dallelix.common.view.BaseSwipeRefreshLayout;
import com.garderex.peach.R;

public class NormalListFragment$$ViewBinder<T extends NormalListFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    target.swipeRefreshLayout = finder.castView(finder.findRequiredView(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'"), R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'");
    target.listView = finder.castView(finder.findRequiredView(source, R.id.list, "field 'listView'"), R.id.list, "field 'listView'");
    target.holderView = finder.castView(finder.findRequiredView(source, R.id.empty_list_holder_view, "field 'holderView'"), R.id.empty_list_holder_view, "field 'holderView'");
  }

  @Override public void unbind(T target) {
    target.swipeRefreshLayout = null;
    target.listView = null;
    target.holderView = null;
  }
}
