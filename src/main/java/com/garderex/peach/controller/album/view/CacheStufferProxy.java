/*
 * Puts a circular picture into image-text danmaku items before they are drawn. prepareDrawing
 * first applies a bundled default image, then asks Glide on the UI thread to download the item's
 * image, scales it to bitmapSize on both sides and swaps it in, falling back to the default when a
 * step fails. Each apply wraps the item's current text in a new spannable with a CircularImageSpan
 * over its first four characters, then asks the DanmakuView to redraw that item. After
 * releaseResource clears the text, applyImage does nothing for that item.
 */
package com.garderex.peach.controller.album.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.dallelix.common.utils.BitmapHelper;
import com.garderex.peach.R;
import com.orhanobut.logger.Logger;

import java.io.File;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.BaseCacheStuffer;
import master.flame.danmaku.ui.widget.DanmakuView;

public class CacheStufferProxy extends BaseCacheStuffer.Proxy {

    static final String logTag = CacheStufferProxy.class.getSimpleName();

    private DanmakuView danmakuView;
    Activity activity;

    /**
     * Width and height in pixels, used for both the download target and the scaled bitmap.
     */
    final int bitmapSize;

    public CacheStufferProxy(Activity activity, DanmakuView danmakuView, int bitmapSize) {
        this.activity = activity;
        this.danmakuView = danmakuView;
        this.bitmapSize = bitmapSize;
    }

    @Override
    public void prepareDrawing(final BaseDanmaku danmaku, boolean fromWorkerThread) {
        if (danmaku.text instanceof Spanned) { // 这里只处理图文混排的弹幕
            // Spanned items are cast to ImageDanmaku to read their image URL.
            final String imageUrl = ((ImageDanmaku) danmaku).getImageUrl();
            try {
                // A null or empty URL jumps to the catch block, so the item gets only the default
                // image and no download starts.
                if (TextUtils.isEmpty(imageUrl)) {
                    throw new NullPointerException();
                }
                // The default goes in first so the item has a picture while the download runs.
                applyDefaultImage(danmaku);

                // The request is posted to the UI thread because prepareDrawing may run on a
                // worker thread, as its fromWorkerThread flag shows.
                activity.runOnUiThread(
                        new Runnable() {
                            @Override
                            public void run() {
                                if (activity != null) {
                                    Glide.with(activity).load(imageUrl).downloadOnly(new SimpleTarget<File>(bitmapSize, bitmapSize) {


                                        @Override
                                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                            super.onLoadFailed(e, errorDrawable);
                                            Logger.t(logTag).d("fetch danmaku image fail");
                                            applyDefaultImage(danmaku);
                                        }

                                        @Override
                                        public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
                                            if(resource != null) {

                                                // The downloaded file is decoded at reduced size and
                                                // then scaled again to bitmapSize by bitmapSize
                                                // before it replaces the default.
                                                Bitmap bitmap = BitmapHelper.getSmallBitmap(resource.getPath(), bitmapSize, bitmapSize);
                                                if (bitmap != null) {
                                                    applyImage(BitmapHelper.getSmallBitmap(bitmap, bitmapSize, bitmapSize), danmaku);
                                                } else {
                                                    applyDefaultImage(danmaku);
                                                }
                                            } else {
                                                applyDefaultImage(danmaku);
                                            }
                                        }
                                    });
                                }
                            }
                        });
            } catch (NullPointerException | IllegalArgumentException e) {
                // Only these two exception types fall back to the default image; any other
                // exception reaches the caller.
                e.printStackTrace();
                applyDefaultImage(danmaku);
            }
        }
    }

    @Override
    public void releaseResource(BaseDanmaku danmaku) {
        danmaku.text = null;
    }

    /**
     * Loads the bundled default drawable at bitmapSize and scales it a second time to the same
     * bounds; a null result leaves the item unchanged, because applyImage skips it.
     */
    final void applyDefaultImage(final BaseDanmaku danmaku) {
        applyImage(
                BitmapHelper.getSmallBitmap(
                        BitmapHelper.getSmallBitmap(
                                activity, R.drawable.ic_default_image, bitmapSize, bitmapSize),
                        bitmapSize,
                        bitmapSize),
                danmaku);
    }

    private void applyImage(Bitmap bitmap, BaseDanmaku danmaku) {
        // Skips a failed bitmap or an item whose text was released, so a download that finishes
        // late cannot bring text back after releaseResource.
        if (bitmap != null && danmaku != null && danmaku.text != null) {
            danmaku.text = createSpannable(bitmap, danmaku.text);
            danmakuView.invalidateDanmaku(danmaku, false);
        }
    }

    private SpannableStringBuilder createSpannable(Bitmap bitmap, CharSequence content) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(content);
        CircularImageSpan imageSpan = new CircularImageSpan(activity, bitmap);

        // The span covers characters 0 to 4, so the content must be at least four characters long;
        // SpannableStringBuilder throws IndexOutOfBoundsException otherwise.
        spannableStringBuilder.setSpan(
                imageSpan, 0, 4, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return spannableStringBuilder;
    }
}
