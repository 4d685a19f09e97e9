/*
 * Configures the given RecyclerView as a vertical list with a divider decoration, and returns the
 * same instance so the call can be chained.
 */
package com.garderex.peach.controller.album.utils;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.dallelix.common.view.DividerItemDrawableDecoration;

public class RecyclerViewBuilder {

    public static RecyclerView build(RecyclerView recyclerView, Context context) {
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new DividerItemDrawableDecoration(context, true, false, 1, 0, null));
        // The list's size may change when its items change, so layout is not treated as fixed.
        recyclerView.setHasFixedSize(false);
        return recyclerView;
    }
}
