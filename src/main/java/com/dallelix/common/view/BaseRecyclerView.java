/*
 * A RecyclerView that carries the adapter position and item id into its context menu and can open
 * that menu for a given position. openContextMenu fills one reused RecyclerContextMenuInfo, and
 * the overridden getContextMenuInfo returns it to the framework when the menu is built. The
 * upward-scroll check also counts a first child whose top lies above the view.
 */
package com.dallelix.common.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;

public class BaseRecyclerView extends RecyclerView {

    public BaseRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BaseRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseRecyclerView(Context context) {
        super(context);
    }


    /**
     * It is created on the first update and reused after that, so it only ever holds a
     * RecyclerContextMenuInfo.
     */
    private ContextMenuInfo contextMenuInfo = null;

    @Override
    protected ContextMenuInfo getContextMenuInfo() {
        return contextMenuInfo;
    }

    /**
     * Opens the context menu for the specified position, after updating
     * the context menu info with that position and its item id.
     */
    public void openContextMenu(int position) {
        // A negative position leaves the previous info, or null, in place, but the menu is still
        // shown.
        if (position >= 0) {
            // An adapter must be set whenever the position is zero or more.
            updateContextMenuInfo(position, this.getAdapter().getItemId(position));
        }
        showContextMenu();
    }

    /**
     * Updates the contextMenuInfo instance with the given position and id and returns it.
     *
     * @return the updated contextMenuInfo
     */
    ContextMenuInfo updateContextMenuInfo(int position, long id) {
        if (contextMenuInfo == null) {
            contextMenuInfo = new RecyclerContextMenuInfo(position, id);
        } else {
            ((RecyclerContextMenuInfo) contextMenuInfo).setId(id);
            ((RecyclerContextMenuInfo) contextMenuInfo).setPosition(position);
        }
        return contextMenuInfo;
    }

    @Override
    public boolean canScrollVertically(int direction) {
        boolean result = true;
        if (direction < 1) {
            boolean original = super.canScrollVertically(direction);
            // Upward: true if the base class says so or the first child's top is above zero, for
            // example a child whose top is -5.
            result = original || getChildAt(0) != null && getChildAt(0).getTop() < 0 ? true : false;
        } else {
            result = super.canScrollVertically(direction);
        }
        return result;
    }

    public static class RecyclerContextMenuInfo implements ContextMenu.ContextMenuInfo {

        public int position;

        public long id;

        public RecyclerContextMenuInfo(int position, long id) {
            this.position = position;
            this.id = id;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public void setId(long id) {
            this.id = id;
        }
    }

}
