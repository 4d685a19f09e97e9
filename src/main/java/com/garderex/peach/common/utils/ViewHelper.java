/*
 * Applies shared display rules to views. It sets live status text and colour from a Live's status
 * and loads images with Glide, using a default or placeholder drawable when the URL is empty. It
 * also sets text with a fallback, sets up a RecyclerView with a LinearLayoutManager, inflates an
 * empty-state label and shows relative update times. Strings and colours come from the
 * PeachApplication instance, so those helpers need no context.
 */
package com.garderex.peach.common.utils;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dallelix.common.utils.DateUtils;
import com.dallelix.common.view.BaseAbstractRecyclerViewAdapter;
import com.dallelix.common.view.DividerItemDrawableDecoration;
import com.garderex.peach.R;
import com.garderex.peach.common.PeachApplication;
import com.garderex.peach.model.Live;

import java.util.Date;

/**
 * 用于处理页面显示逻辑
 */
public class ViewHelper {

    /**
     * Only the status "done" counts as ended; any other value, including null, shows the live
     * text. The constant-first equals avoids a null check.
     */
    public static void setLiveState(TextView view, Live live) {
        if ("done".equals(live.getStatus())) {
            view.setText(getString(R.string.fragment_live_list_detail_live_state_end));
        } else {
            view.setText(getString(R.string.fragment_live_list_detail_live_staet_living));
        }
    }

    /**
     * Same rule as setLiveState: colorPrimary for ended lives, green for all others.
     */
    public static void setLiveStateBackground(TextView view, Live live) {
        if ("done".equals(live.getStatus())) {
            view.setTextColor(PeachApplication.getInstance().getResources().getColor(R.color.colorPrimary));
        } else {
            view.setTextColor(PeachApplication.getInstance().getResources().getColor(R.color.green));
        }
    }

    /**
     * fitCenter shows the whole default drawable inside the view.
     */
    public static void setDefaultAvatar(Context context, ImageView view) {
        Glide.with(context)
                .load(R.drawable.ic_default_image)
                .fitCenter()
                .into(view);
    }

    /**
     * Resolves against the application's resources, not a caller's context.
     */
    private static String getString(int res) {
        return PeachApplication.getInstance().getResources().getString(res);
    }

    public static void setImageView(Context context, ImageView view, int res) {
        Glide.with(context)
                .load(res)
                .fitCenter()
                .into(view);
    }

    /**
     * A non-empty URL is center-cropped with nothing shown while it loads; a null or empty URL
     * shows the default image fitted instead.
     */
    public static void setNoPlaceHolderImageView(Context context, ImageView view, String url) {
        if (!TextUtils.isEmpty(url)) {
            Glide.with(context)
                    .load(url)
                    .centerCrop()
                    .into(view);
        } else {
            Glide.with(context)
                    .load(R.drawable.ic_default_image)
                    .fitCenter()
                    .into(view);
        }
    }

    @Deprecated
    public static void setImageView(Context context, ImageView view, String url) {
        if (!TextUtils.isEmpty(url)) {
            Glide.with(context)
                    .load(url)
                    .placeholder(R.drawable.ic_loading_photo)
                    .centerCrop()
                    .into(view);
        } else {
            Glide.with(context)
                    .load(R.drawable.ic_loading_photo)
                    .fitCenter()
                    .into(view);
        }
    }

    /**
     * Both null and empty text take defaultText.
     */
    public static void setTextView(TextView view, String text, String defaultText) {
        if (!TextUtils.isEmpty(text)) {
            view.setText(text);
        } else {
            view.setText(defaultText);
        }
    }

    public static void configureBaseRecyclerView(Context context, RecyclerView recyclerView, boolean addDivider,
                                                 BaseAbstractRecyclerViewAdapter adapter, int orientation) {
        // orientation is passed straight to the layout manager, so it must be
        // LinearLayoutManager.HORIZONTAL or VERTICAL.
        LinearLayoutManager llm = new LinearLayoutManager(context);
        llm.setOrientation(orientation);
        recyclerView.setLayoutManager(llm);
        if (addDivider) {
            // A horizontal list gets a horizontal divider, any other list a vertical one.
            int dividerOrientation = orientation == LinearLayoutManager.HORIZONTAL
                    ? DividerItemDrawableDecoration.HORIZONTAL : DividerItemDrawableDecoration.VERTICAL;
            recyclerView.addItemDecoration(new DividerItemDrawableDecoration(context, false, false,
                    dividerOrientation, 0, ContextCompat.getDrawable(context, R.drawable.drawable_list_divider)));
        }
        // The adapter is set after the layout manager and decoration.
        recyclerView.setAdapter(adapter);
    }

    public static TextView setEmptyViewHolder(Context context, @Nullable ViewGroup parent, String text) {
        // Inflated without attaching so the parent's layout params apply, then added explicitly
        // (without a parent it is only returned). The caller gets the view to hide or remove it later.
        TextView tvEmpty = (TextView) LayoutInflater.from(context).inflate(R.layout.component_empty_holder, parent, false);
        tvEmpty.setText(text);
        if (parent != null) parent.addView(tvEmpty);
        return tvEmpty;
    }

    /**
     * @param date 显示更新日期距离当前时间长度
     */
    public static void setUpdateTime(TextView view, Date date) {
        // Shows the distance from date to now as given by DateUtils.getDateDistance; an empty
        // result leaves the view blank.
        setTextView(view, DateUtils.getDateDistance(date, new Date(System.currentTimeMillis())), "");
    }
}
