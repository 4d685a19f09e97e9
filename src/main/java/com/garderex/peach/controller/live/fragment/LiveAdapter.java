/*
 * Feeds a horizontal strip of cover images: each item is an image URL that onBindViewHolder loads
 * into the cell's iv_cover view through an ImageLoader built with a default image.
 */
package com.garderex.peach.controller.live.fragment;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dallelix.common.view.BaseRecyclerViewAdapter;
import com.garderex.peach.R;
import com.garderex.peach.common.utils.ImageLoader;
import com.garderex.peach.controller.MainActivity;

import java.util.List;

public class LiveAdapter extends BaseRecyclerViewAdapter<String, LiveAdapter.LiveHolder> {

    /**
     * One loader for all rows, created with the adapter's context.
     */
    private final ImageLoader imageLoader;

    public LiveAdapter(Context context, List<String> datalist) {
        super(context, datalist);
        imageLoader = new ImageLoader(context, R.drawable.ic_default_image);

    }


    @Override
    public LiveHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching to the parent, because the RecyclerView attaches the cell
        // itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live, parent, false);
        return new LiveHolder(itemView);
    }

    @Override
    public void onBindViewHolder(LiveHolder holder, int position) {
        final String imageUrl = getItem(position);
        imageLoader.load(imageUrl, holder.coverImageView);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!(getContext() instanceof MainActivity)) {
                    throw new IllegalArgumentException("LiveAdapter context should be MainActivity");
                }
            }
        });
    }

    /**
     * Looks up iv_cover once per cell, so binding does not search the view tree again.
     */
    public static class LiveHolder extends RecyclerView.ViewHolder {

        public final ImageView coverImageView;

        public LiveHolder(View itemView) {
            super(itemView);
            this.coverImageView = (ImageView) itemView.findViewById(R.id.iv_cover);
        }
    }
}
