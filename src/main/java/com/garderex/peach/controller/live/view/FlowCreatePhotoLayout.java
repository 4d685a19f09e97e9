/*
 * Holds the photo urls chosen for a new post and rebuilds the whole grid from that list after
 * every change. Each setter or update changes urls and then calls refresh, which removes all
 * children and adds one image cell per url. When the grid is editable and has fewer than MAX_COUNT
 * photos, refresh also adds a trailing add cell. Taps, long presses and the add cell are reported
 * through OnClickPhoto.
 */
package com.garderex.peach.controller.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.garderex.peach.R;
import com.garderex.peach.common.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the photos being put into a post, with a "+" cell to add more (up to MAX_COUNT). While
 * editable, a long press on a photo removes it.
 */
public class FlowCreatePhotoLayout extends FlowPhotoLayout {
    public static final int MAX_COUNT = 9;

    public interface OnClickPhoto {
        void onClickAdd(List<String> selectedUrls);

        void onLongClickPhoto(View view);

        void onClickPhoto(String url);
    }

    /**
     * This list is what the grid shows; the child views are thrown away and rebuilt from it on
     * each refresh.
     */
    private final List<String> urls = new ArrayList<>();
    private OnClickPhoto onClickPhoto;
    private boolean editable = true;

    public FlowCreatePhotoLayout(Context context) {
        this(context, null);
    }

    public FlowCreatePhotoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initView(OnClickPhoto onClickPhoto) {
        this.onClickPhoto = onClickPhoto;
        refresh();
    }

    public int getSelectedCount() {
        return urls.size();
    }

    /**
     * A new list each call, so a caller may change it freely.
     */
    public List<String> getUrls() {
        return new ArrayList<>(urls);
    }

    public void setUrls(List<String> urls) {
        this.urls.clear();
        this.urls.addAll(urls);
        refresh();
    }

    public void update(String url) {
        urls.add(url);
        refresh();
    }

    /**
     * A null list adds nothing but still rebuilds the grid.
     */
    public void update(List<String> urls) {
        if (urls != null) {
            this.urls.addAll(urls);
        }
        refresh();
    }

    public void editable(boolean editable) {
        this.editable = editable;
        refresh();
    }

    public void clear() {
        urls.clear();
        refresh();
    }

    final void refresh() {
        removeAllViews();
        for (final String url : urls) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageLoader().load(url, imageView);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickPhoto != null) onClickPhoto.onClickPhoto(url);
                }
            });
            imageView.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning false when the grid is not editable lets the long press pass
                    // without removing anything.
                    if (!editable) return false;
                    // remove takes out only the first equal url, so when a url was added twice one
                    // copy stays. By the time onLongClickPhoto receives v, refresh has already
                    // taken it out of the layout.
                    urls.remove(url);
                    refresh();
                    if (onClickPhoto != null) onClickPhoto.onLongClickPhoto(v);
                    return true;
                }
            });
            addView(imageView);
        }
        // With 9 photos the add cell is left out; with 8 it appears as the ninth cell.
        if (editable && urls.size() < MAX_COUNT) {
            ImageView addView = new ImageView(getContext());
            addView.setScaleType(ImageView.ScaleType.CENTER);
            addView.setImageResource(R.drawable.ic_add_photo);
            addView.setContentDescription("添加图片");
            addView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener gets a copy, so it may change that list without touching this
                    // grid.
                    if (onClickPhoto != null) onClickPhoto.onClickAdd(getUrls());
                }
            });
            addView(addView);
        }
    }

    final ImageLoader imageLoader() {
        // The loader is built on first use with a placeholder drawable. A loader passed to
        // setImageLoader before the first refresh is used as it is.
        if (imageLoader == null) {
            imageLoader = new ImageLoader(getContext(), R.drawable.ic_default_image);
        }
        return imageLoader;
    }
}
