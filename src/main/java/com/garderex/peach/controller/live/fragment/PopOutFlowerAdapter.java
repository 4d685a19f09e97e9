/*
 * Lists flower wares for a pop-out picker, each row showing a name, a coin price and a fixed
 * flower drawable chosen by row position. Binding stores the Ware in the row's view tag. The click
 * listener, set once per holder, reads that tag at click time, so recycled views always report
 * their current item. A click posts a PopOutFlowerFragmentEvent marked FROM_ADAPTER_ITEM with that
 * Ware on the default EventBus.
 */
package com.garderex.peach.controller.live.fragment;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dallelix.common.view.BaseRecyclerViewAdapter;
import com.dallelix.common.view.BaseRecyclerViewHolder;
import com.garderex.peach.R;
import com.garderex.peach.common.event.PopOutFlowerFragmentEvent;
import com.garderex.peach.model.Ware;

import java.util.List;

import de.greenrobot.event.EventBus;

public class PopOutFlowerAdapter extends BaseRecyclerViewAdapter<Ware, PopOutFlowerAdapter
        .LiveListDetailPopListViewHolder> {

    /**
     * Indexed by row position, not by ware. Position 0 always gets the first drawable, and a
     * seventh row would index past the six entries and throw.
     */
    private static final int[] flowerDrawables = {
            R.drawable.ic_flower_1_61_51,
            R.drawable.ic_flower_3_61_51,
            R.drawable.ic_flower_10_61_51,
            R.drawable.ic_flower_99_61_51,
            R.drawable.ic_flower_520_61_51,
            R.drawable.ic_flower_999_61_51
    };

    public PopOutFlowerAdapter(Context context, List<Ware> items) {
        super(context, items);
    }

    @Override
    public LiveListDetailPopListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = getRootView(parent, R.layout.item_live_list_detail_pop_list);
        return new LiveListDetailPopListViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(LiveListDetailPopListViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        Ware item = getItem(position);
        // A null item skips all binding, including the tag and the image.
        if (item != null) {
            bindWareName(holder, item);
            bindPrice(holder, item);
            // Glide loads the drawable resource id into the holder's image view.
            loadFlowerImage(holder, flowerDrawables[position]);
            holder.itemView.setTag(item);
        }
    }

    private void loadFlowerImage(LiveListDetailPopListViewHolder holder, int resId) {
        Glide.with(getContext())
                .load(resId)
                .into(holder.flowerImageView);
    }

    private void bindWareName(LiveListDetailPopListViewHolder holder, Ware item) {
        String wareName = item.getName();
        // A null or empty name shows the fallback text.
        if (!TextUtils.isEmpty(wareName)) {
            holder.flowerWareView.setText(wareName);
        } else {
            holder.flowerWareView.setText("未知");
        }
    }

    private void bindPrice(LiveListDetailPopListViewHolder holder, Ware item) {
        int price = item.getGold();
        if (price != 0) {
            // Negative prices are shown as positive: a gold of -10 and a gold of 10 both show
            // "(10币)".
            holder.flowerPriceView.setText(String.format("(%1$d币)", Math.abs(price)));
        } else {
            // Zero gold shows the fallback text instead of a price.
            holder.flowerPriceView.setText("未定义");
        }
    }

    public static class LiveListDetailPopListViewHolder extends BaseRecyclerViewHolder {

        public final ImageView flowerImageView;
        public final TextView flowerWareView;
        public final TextView flowerPriceView;

        public LiveListDetailPopListViewHolder(View rootView) {
            super(rootView);
            flowerImageView = (ImageView) get(R.id.iv_present_photo);
            flowerWareView = (TextView) get(R.id.tv_ware);
            flowerPriceView = (TextView) get(R.id.tv_present_price);

            // The listener is attached once when the holder is built, so it must read the Ware
            // from the tag rather than capture a bound item.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PopOutFlowerFragmentEvent flowerEvent = new PopOutFlowerFragmentEvent();
                    flowerEvent.setEventType(PopOutFlowerFragmentEvent.FROM_ADAPTER_ITEM);
                    // The tag set in onBindViewHolder supplies the Ware for the row as it is
                    // currently bound.
                    flowerEvent.setWare((Ware) view.getTag());
                    EventBus.getDefault().post(flowerEvent);
                }
            });


        }
    }
}
