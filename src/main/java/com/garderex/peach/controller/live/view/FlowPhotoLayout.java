/*
 * Lays out image views in a fixed three-column grid of square cells with a 4dp gap between them.
 * initView adds one ImageView per url, loads it either plainly or through BlurListener, and
 * reports a tap with the url and its index. onMeasure and onLayout both use getCellSize, so the
 * measured cells and the placed cells match. Children marked GONE are skipped by both passes, so
 * the visible ones pack together with no holes.
 */
package com.garderex.peach.controller.live.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.dallelix.common.utils.EnvUtils;
import com.garderex.peach.common.utils.ImageLoader;
import com.garderex.peach.controller.live.utils.BlurHelper;
import com.garderex.peach.controller.notification.view.PhotoViewHolder;

import java.util.List;

/**
 * A feed's photos as a grid of square cells, three to a row. Blurred photos are drawn through
 * BlurHelper; a tap hands the photo's url to the callback.
 */
public class FlowPhotoLayout extends ViewGroup {
    static final int COLUMN_COUNT = 3;
    final int spacing;
    /**
     * This field is shared with FlowCreatePhotoLayout and is created on demand when no loader was
     * set.
     */
    ImageLoader imageLoader;

    public FlowPhotoLayout(Context context) {
        this(context, null);
    }

    public FlowPhotoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = (int) EnvUtils.convertDpToPixel(4, context);
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void initView(Handler handler, List<String> urls, String text, final boolean blur,
                         final PhotoViewHolder.Callback callback) {
        if (imageLoader == null) {
            imageLoader = new ImageLoader(getContext());
        }
        for (int i = 0; i < urls.size(); i++) {
            final String url = urls.get(i);
            final int position = i;
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // For a blurred photo the listener decides what is drawn; plain photos are set by the
            // loader itself.
            if (blur) {
                imageLoader.load(url, imageView, new BlurListener(imageView), false, true, null, null);
            } else {
                imageLoader.load(url, imageView);
            }
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the photo's index in urls.
                    callback.clickPhoto(url, null, position);
                }
            });
            addView(imageView);
        }
    }

    int getCellSize(int width) {
        // The width, minus horizontal padding and the two gaps, is split three ways. At 1080px
        // wide with no padding and a 12px gap, each cell is (1080 - 24) / 3 = 352px; integer
        // division drops any remainder.
        return (width - getPaddingLeft() - getPaddingRight() - spacing * (COLUMN_COUNT - 1)) / COLUMN_COUNT;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int cell = getCellSize(width);
        int count = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            child.measure(MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY));
            count++;
        }
        // This rounds up: 4 visible cells give (4 + 2) / 3 = 2 rows, and 0 cells give 0 rows.
        int rows = (count + COLUMN_COUNT - 1) / COLUMN_COUNT;
        // Gaps sit only between rows, hence rows - 1, clamped at zero for an empty grid. Two rows
        // of 352px with a 12px gap give 716px, plus the vertical padding.
        int height = getPaddingTop() + getPaddingBottom() + rows * cell + Math.max(0, rows - 1) * spacing;
        // resolveSize lets an EXACTLY spec, or an AT_MOST spec smaller than this height, override
        // the computed height.
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cell = getCellSize(r - l);
        int index = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            // index counts only visible children, so the fifth visible child (index 4) lands in
            // column 1 of row 1.
            int left = getPaddingLeft() + (index % COLUMN_COUNT) * (cell + spacing);
            int top = getPaddingTop() + (index / COLUMN_COUNT) * (cell + spacing);
            child.layout(left, top, left + cell, top + cell);
            index++;
        }
    }

    /**
     * Sets a blurred copy of the loaded bitmap instead of the bitmap itself.
     */
    class BlurListener implements RequestListener<String, Bitmap> {
        final ImageView imageView;

        BlurListener(ImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
            // Returning false leaves the failure to Glide's own handling.
            return false;
        }

        @Override
        public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target,
                                       boolean isFromMemoryCache, boolean isFirstResource) {
            imageView.setImageBitmap(BlurHelper.blurBitmap(getContext(), resource, 25F));
            // Returning true tells Glide the resource was handled, so Glide does not also put the
            // unblurred bitmap on the target.
            return true;
        }
    }
}
