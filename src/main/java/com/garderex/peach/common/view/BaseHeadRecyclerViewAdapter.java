/*
 * Adapter base with an optional header row. onCreateViewHolder inflates headLayoutRes for
 * HEADER_VIEW_TYPE and passes it to onCreateHeadViewHolder. Any other view type inflates
 * otherLayoutRes and goes to onCreateOtherViewHolder. Subclasses create and bind each kind through
 * the abstract pairs, and the head bind receives no position.
 */
package com.garderex.peach.common.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dallelix.common.view.BaseRecyclerViewAdapter;
import com.dallelix.common.view.BaseRecyclerViewHolder;

import java.util.List;

/**
 * 添加HeaderView
 */
public abstract class BaseHeadRecyclerViewAdapter<T, HVH extends BaseRecyclerViewHolder, VH extends BaseRecyclerViewHolder> extends
        BaseRecyclerViewAdapter<T, BaseRecyclerViewHolder> {

    /**
     * View type 0 is the header; every other value is treated as a normal row.
     */
    protected static final int HEADER_VIEW_TYPE = 0;
    protected static final int OTHER_VIEW_TYPE = 1;
    protected static final int HEAD_POSITION = 0;

    private int headLayoutRes;
    private int otherLayoutRes;
    public boolean hasHeadView;

    /**
     * dataList is passed untyped to the base adapter; the layout ids are used only when view
     * holders are created.
     */
    public BaseHeadRecyclerViewAdapter(Context context, List dataList, int headLayoutRes, int otherLayoutRes,
                                       boolean hasHeadView) {
        super(context, dataList);
        this.headLayoutRes = headLayoutRes;
        this.otherLayoutRes = otherLayoutRes;
        this.hasHeadView = hasHeadView;
    }

    /**
     * 头部类型使用headLayoutRes，其他类型使用otherLayoutRes
     */
    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Views are inflated without attaching, so the RecyclerView adds them itself while the
        // parent's layout params still apply.
        if (viewType == HEADER_VIEW_TYPE) {
            return onCreateHeadViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(headLayoutRes, parent, false));
        }

        return onCreateOtherViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(otherLayoutRes, parent, false));
    }

    public abstract void onBindHeadItemViewHolder(HVH holder);

    /**
     * position is passed to the subclass as the adapter gave it to this adapter.
     */
    public abstract void onBindOtherItemViewHolder(VH holder, int position);

    /**
     * ui实现由具体的adapter子类指定
     */
    protected abstract HVH onCreateHeadViewHolder(View view);

    protected abstract VH onCreateOtherViewHolder(View view);

}
