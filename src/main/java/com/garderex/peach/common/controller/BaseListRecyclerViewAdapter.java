/*
 * Recycler adapter base that adds refresh, which swaps the whole content for a new list by
 * clearing the current items and then adding the given ones at index 0.
 */
package com.garderex.peach.common.controller;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import com.dallelix.common.view.BaseRecyclerViewAdapter;

import java.util.List;

/**
 * Clearing before adding keeps refresh from merging old and new items.
 */
public abstract class BaseListRecyclerViewAdapter<T, VH extends RecyclerView.ViewHolder>
        extends BaseRecyclerViewAdapter<T, VH> {

    protected BaseListRecyclerViewAdapter(List<T> items) {
        super(items);
    }

    public BaseListRecyclerViewAdapter(@NonNull Context context, List<T> items) {
        super(context, items);
    }

    /**
     * change the data of the adapter according to given list. then update view
     */
    public void refresh(List<T> items) {
        clear();
        addList(items, 0);
    }
}
