package com.dallelix.common.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows header views, then the intermediary's items, then footer views. Header and footer rows
 * take the whole width of a grid.
 */
public class RecyclerViewHeaderFooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = Integer.MIN_VALUE;
    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 1;

    protected final Context context;
    protected final List<View> mHeaders = new ArrayList<>();
    protected final List<View> mFooters = new ArrayList<>();
    protected final IRecyclerViewIntermediary mIRecyclerViewIntermediary;
    protected final List items;

    public RecyclerViewHeaderFooterAdapter(Context context, RecyclerView.LayoutManager layoutManager,
                                           IRecyclerViewIntermediary intermediary) {
        this.context = context;
        this.mIRecyclerViewIntermediary = intermediary;
        this.items = intermediary.getItems();
        if (intermediary instanceof RecyclerView.Adapter) {
            // The intermediary's own notifications stand for this list's item rows.
            ((RecyclerView.Adapter) intermediary).registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    notifyItemRangeChanged(mHeaders.size() + positionStart, itemCount);
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyItemRangeInserted(mHeaders.size() + positionStart, itemCount);
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyItemRangeRemoved(mHeaders.size() + positionStart, itemCount);
                }
            });
        }
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) layoutManager;
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return isHeader(position) || isFooter(position) ? grid.getSpanCount() : 1;
                }
            });
        }
    }

    private boolean isHeader(int position) {
        return position < mHeaders.size();
    }

    private boolean isFooter(int position) {
        return position >= mHeaders.size() + mIRecyclerViewIntermediary.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeader(position)) {
            return TYPE_HEADER;
        }
        if (isFooter(position)) {
            return TYPE_FOOTER;
        }
        return mIRecyclerViewIntermediary.getItemViewType(position - mHeaders.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER || viewType == TYPE_FOOTER) {
            FrameLayout frame = new FrameLayout(parent.getContext());
            frame.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(frame) {
            };
        }
        return mIRecyclerViewIntermediary.getViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isHeader(position) || isFooter(position)) {
            View view = isHeader(position) ? mHeaders.get(position)
                    : mFooters.get(position - mHeaders.size() - mIRecyclerViewIntermediary.getItemCount());
            FrameLayout frame = (FrameLayout) holder.itemView;
            frame.removeAllViews();
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            frame.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return;
        }
        mIRecyclerViewIntermediary.populateViewHolder(holder, position - mHeaders.size());
    }

    @Override
    public int getItemCount() {
        return mHeaders.size() + mIRecyclerViewIntermediary.getItemCount() + mFooters.size();
    }

    public int getHeaderCount() {
        return mHeaders.size();
    }

    public void addHeader(View header) {
        if (!mHeaders.contains(header)) {
            mHeaders.add(header);
            notifyItemInserted(mHeaders.size() - 1);
        }
    }

    public void removeHeader(View header) {
        int index = mHeaders.indexOf(header);
        if (index >= 0) {
            mHeaders.remove(index);
            notifyItemRemoved(index);
        }
    }

    public void addFooter(View footer) {
        if (!mFooters.contains(footer)) {
            mFooters.add(footer);
            notifyItemInserted(getItemCount() - 1);
        }
    }

    public void removeFooter(View footer) {
        int index = mFooters.indexOf(footer);
        if (index >= 0) {
            mFooters.remove(index);
            notifyItemRemoved(mHeaders.size() + mIRecyclerViewIntermediary.getItemCount() + index);
        }
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public void addList(List list, int position) {
        items.addAll(position, list);
        notifyItemRangeInserted(mHeaders.size() + position, list.size());
    }

    public void append(List list) {
        addList(list, items.size());
    }

    public void remove(int position) {
        items.remove(position);
        notifyItemRemoved(mHeaders.size() + position);
    }

    public void replace(Object item, int position) {
        items.set(position, item);
        notifyItemChanged(mHeaders.size() + position);
    }
}
