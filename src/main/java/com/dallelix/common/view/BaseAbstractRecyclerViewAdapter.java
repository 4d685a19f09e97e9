/*
 * Base RecyclerView adapter that may hold a Context for resource lookups, while row inflation uses
 * the parent's context, so inflation works with either constructor.
 */
package com.dallelix.common.view;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.LayoutRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseAbstractRecyclerViewAdapter<T, VH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<VH> {

    private Context context;

    public BaseAbstractRecyclerViewAdapter(Context context) {
        this.context = context;
    }

    public BaseAbstractRecyclerViewAdapter() {
    }

    /**
     * 根据布局资源创建View
     *
     * @param parent
     * @param rootView
     * @return
     */
    public View getRootView(ViewGroup parent, @LayoutRes int rootView) {
        // attachToRoot is false because RecyclerView adds the item view itself; the parent still
        // supplies the layout params.
        return LayoutInflater.from(parent.getContext()).inflate(rootView, parent, false);
    }

    public Context getContext() {
        return context;
    }

    /**
     * 要使用此方法，必须通过构造方法传入Context
     *
     * @param id
     * @return
     */
    public String getString(int id) {
        // Only the Context constructor sets this; after the no-argument constructor it is null and
        // this throws.
        if (getContext() != null)
            return getContext().getString(id);
        else
            throw new NullPointerException("you should pass context to adapter first");
    }

    @ColorInt
    public int getColor(@ColorRes int id) {
        // This also needs the Context passed to the constructor.
        return ContextCompat.getColor(getContext(), id);
    }
}
