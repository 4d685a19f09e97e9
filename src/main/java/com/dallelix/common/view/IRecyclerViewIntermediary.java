package com.dallelix.common.view;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

/**
 * The item part of a {@link RecyclerViewHeaderFooterAdapter}: its list, views and types.
 */
public interface IRecyclerViewIntermediary {

    List getItems();

    int getItemCount();

    RecyclerView.ViewHolder getViewHolder(ViewGroup parent, int viewType);

    void populateViewHolder(RecyclerView.ViewHolder holder, int position);

    int getItemViewType(int position);
}
