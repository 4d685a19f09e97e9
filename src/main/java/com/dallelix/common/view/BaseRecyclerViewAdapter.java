/*
 * A list-backed adapter whose edit methods change the items list and then send the matching
 * RecyclerView notification, so the shown rows follow each change. The constructor stores the
 * caller's list itself, so changes made to it from outside also need a notify call.
 */
package com.dallelix.common.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

public class BaseRecyclerViewAdapter<T, VH extends RecyclerView.ViewHolder>
        extends BaseAbstractRecyclerViewAdapter<T, VH> {

    public List<T> items;

    public BaseRecyclerViewAdapter(List<T> items) {
        this.items = items;
    }

    public BaseRecyclerViewAdapter(@NonNull Context context, List<T> items) {
        super(context);
        this.items = items;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public T getItem(int position) {
        return items.get(position);
    }

    protected List<T> getList() {
        return items;
    }

    public void add(T t, int position) {
        items.add(position, t);
        notifyItemInserted(position);
    }

    public void addList(List<T> ts, int position) {
        items.addAll(position, ts);
        // The range starts at position and spans the added list's size; for example, 3 items added
        // at 10 cover positions 10 to 12.
        notifyItemRangeInserted(position, ts.size());
    }

    public void remove(int position) {
        items.remove(position);
        notifyItemRemoved(position);
    }

    public void replace(T t, int position) {
        // Removing and re-inserting at the same index keeps the count unchanged, so a single
        // change notification is enough.
        items.remove(position);
        items.add(position, t);
        notifyItemChanged(position);
    }

    public void update(List<T> list) {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    public void append(List<T> list) {
        // Inserting at the current count adds the items at the end.
        addList(list, getItemCount());
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }
}
