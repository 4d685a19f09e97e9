package com.garderex.peach.common.controller;

import android.content.Context;

import com.dallelix.common.view.BaseRecyclerViewHolder;
import com.garderex.peach.common.view.BaseHeadRecyclerViewAdapter;

import java.util.List;

/**
 * Adapter that shows an optional head view at position 0 before the other items while
 * hasHeadView is true, it works like {@link android.widget.ListView#addHeaderView(android.view.View)}.
 * <br>
 * There are at most <b>two</b> view holder types, so <b>be careful with your UI update</b>
 */

public abstract class HeadRecyclerViewAdapter<T, HVH extends BaseRecyclerViewHolder, VH extends BaseRecyclerViewHolder>
        extends BaseHeadRecyclerViewAdapter<T, HVH, VH>  {



    protected HeadRecyclerViewAdapter(Context context,
                                      List<T> items,
                                      int headLayoutResId,
                                      int otherLayoutResId,
                                      boolean hasHead) {
        super(context, items, headLayoutResId, otherLayoutResId, hasHead);
    }



    @Override
    public int getItemCount() {
        // The head adds one row. For example, 5 items give 6 positions.
        if (hasHeadView) {
            return super.getItemCount() + 1;
        }
        return super.getItemCount();
    }

    @Override public void append(List<T> newItems) {
        if (hasHeadView) {
            // Subtracting one removes the head row from the count before it is used as the list
            // insertion index.
            items.addAll(getItemCount() - 1, newItems);
            notifyItemRangeInserted(getItemCount() - newItems.size(), newItems.size());
        } else {
            super.append(newItems);
        }
    }



    // 0: head item, 1: other items
    @Override public int getItemViewType(int position) {

        // Without a head, every position is an ordinary item, including 0.
        return position == 0 && hasHeadView ? 0 : 1;
    }



    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder holder, int position) {

        if (position == 0 && hasHeadView) {
            onBindHeadItemViewHolder((HVH) holder);
        } else {
            // Shifts past the head row. For example, position 3 binds item index 2.
            final int trueIndex = hasHeadView ? position - 1 : position;
            onBindOtherItemViewHolder((VH) holder, trueIndex);
        }
    }
}
