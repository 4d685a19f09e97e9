/*
 * Builds a popup around a given content view and data list, sets its window behaviour, then hands
 * control to initViews to fill it.
 */
package com.dallelix.common.view.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

import java.util.List;

/**
 * A popup that shows a list of data in its content view.
 */
public abstract class BasePopupWindowForListView<T> extends PopupWindow {

    protected View mContentView;
    protected Context context;
    protected List<T> mDatas;

    public BasePopupWindowForListView(View contentView, int width, int height, boolean focusable,
                                      List<T> datas) {
        super(contentView, width, height, focusable);
        this.mContentView = contentView;
        this.context = contentView.getContext();
        this.mDatas = datas;
        // A fully transparent background, so only the content view's own drawing shows.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        // Called inside this constructor, before a subclass's field initializers run, so initViews
        // can use mDatas but not the subclass's own fields.
        initViews();
    }

    public abstract void initViews();

    public View findViewById(int id) {
        return mContentView.findViewById(id);
    }
}
