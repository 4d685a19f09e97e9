/*
 * Base for view holders bound with ButterKnife. It keeps the root view and its context, and
 * release unbinds the fields bound on this object.
 */
package com.garderex.peach.common.view;

import android.content.Context;
import android.view.View;

import butterknife.ButterKnife;

/**
 * 结合butterknife 基类view holder
 */
public abstract class BaseButterKnifeView {

    public Context context;
    public final View itemView;

    public Context getContext() {
        return context;
    }

    public BaseButterKnifeView(View itemView) {
        this.itemView = itemView;
        this.context = itemView.getContext();
    }

    public void release() {
        ButterKnife.unbind(this);
    }
}
