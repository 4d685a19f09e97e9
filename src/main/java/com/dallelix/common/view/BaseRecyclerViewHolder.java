/*
 * RecyclerView holder that takes its Context from the item view and offers string, color and
 * child-view lookups relative to that view.
 */
package com.dallelix.common.view;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.IdRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BaseRecyclerViewHolder extends RecyclerView.ViewHolder {

    /**
     * Not only context, provide some useful utils
     */
    public Context context;

    public BaseRecyclerViewHolder(View itemView) {
        super(itemView);
        // Taken from the item view, so it is set here; it becomes null again only if the public
        // field is reassigned.
        context = itemView.getContext();
    }

    public Context getContext() {
        return context;
    }

    public String getString(int id) {
        if (getContext() != null)
            return getContext().getString(id);
        else
            throw new NullPointerException("you should pass context to adapter first");
    }

    @ColorInt
    public int getColor(@ColorRes int id) {
        return ContextCompat.getColor(getContext(), id);
    }

    /**
     * {@link View#findViewById(int)} of {@link #itemView}
     * @param id
     * @param <T>
     * @return
     */
    @SuppressWarnings("unchecked")
    private <T extends View> T findItemView(@IdRes int id) {
        // There is no cache: each call searches itemView again, and asking for the wrong view type
        // fails with ClassCastException at the assignment.
        return (T) itemView.findViewById(id);
    }

    public <T extends View> T get(@IdRes int id) {
        return findItemView(id);
    }
}
