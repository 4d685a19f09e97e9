package com.dallelix.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws a divider between the rows of a list, inset from the start, optionally before the first
 * row and after the last one.
 */
public class DividerItemDrawableDecoration extends RecyclerView.ItemDecoration {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private final boolean showFirst;
    private final boolean showLast;
    private final int orientation;
    private final int inset;
    private final Drawable divider;

    public DividerItemDrawableDecoration(Context context, boolean showFirst, boolean showLast,
                                         int orientation, int inset, Drawable divider) {
        this.showFirst = showFirst;
        this.showLast = showLast;
        this.orientation = orientation;
        this.inset = inset;
        if (divider == null) {
            TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
            divider = a.getDrawable(0);
            a.recycle();
        }
        this.divider = divider;
    }

    private int size() {
        if (divider == null) {
            return 0;
        }
        int s = orientation == VERTICAL ? divider.getIntrinsicHeight() : divider.getIntrinsicWidth();
        return s > 0 ? s : 1;
    }

    private boolean hasDividerAfter(int position, int count) {
        return position < count - 1 || showLast;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        int before = position == 0 && showFirst ? size() : 0;
        int after = hasDividerAfter(position, count) ? size() : 0;
        if (orientation == VERTICAL) {
            outRect.set(0, before, 0, after);
        } else {
            outRect.set(before, 0, after, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (divider == null) {
            return;
        }
        int count = state.getItemCount();
        int size = size();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (orientation == VERTICAL) {
                int left = parent.getPaddingLeft() + inset;
                int right = parent.getWidth() - parent.getPaddingRight();
                if (position == 0 && showFirst) {
                    divider.setBounds(left, child.getTop() - size, right, child.getTop());
                    divider.draw(c);
                }
                if (hasDividerAfter(position, count)) {
                    divider.setBounds(left, child.getBottom(), right, child.getBottom() + size);
                    divider.draw(c);
                }
            } else {
                int top = parent.getPaddingTop() + inset;
                int bottom = parent.getHeight() - parent.getPaddingBottom();
                if (position == 0 && showFirst) {
                    divider.setBounds(child.getLeft() - size, top, child.getLeft(), bottom);
                    divider.draw(c);
                }
                if (hasDividerAfter(position, count)) {
                    divider.setBounds(child.getRight(), top, child.getRight() + size, bottom);
                    divider.draw(c);
                }
            }
        }
    }
}
