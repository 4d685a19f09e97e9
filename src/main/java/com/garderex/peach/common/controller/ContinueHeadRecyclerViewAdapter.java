/*
 * Head adapter that always treats position 0 as the head item, whatever hasHead was passed to the
 * constructor, and sends every later position to the other-item binder.
 */
package com.garderex.peach.common.controller;

import android.content.Context;

import com.dallelix.common.view.BaseRecyclerViewHolder;
import com.garderex.peach.common.view.BaseHeadRecyclerViewAdapter;

import java.util.List;

public abstract class ContinueHeadRecyclerViewAdapter<T, HVH extends BaseRecyclerViewHolder,
                                                      VH extends BaseRecyclerViewHolder>
        extends BaseHeadRecyclerViewAdapter<T, HVH, VH>{


    protected ContinueHeadRecyclerViewAdapter(Context context, List<T> items, int headLayoutResId, int otherLayoutResId, boolean hasHead) {
        super(context, items, headLayoutResId, otherLayoutResId, hasHead);
    }

    // 0: head item, 1: other items
    @Override public int getItemViewType(int position) {

        return position == 0 ? 0 : 1;
    }


    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder holder, int position) {

        if (position == 0) {
            onBindHeadItemViewHolder((HVH) holder);
        } else {
            // Unlike HeadRecyclerViewAdapter, the position is passed unchanged, so the first
            // non-head item arrives as 1, not 0.
            onBindOtherItemViewHolder((VH) holder, position);
        }
    }
}
