/*
 * Wraps one Glide RequestManager and a default drawable that is resolved once at construction, and
 * sends every image load through them. The short load forms funnel into the three-argument form,
 * which handles empty urls without calling Glide. The long form builds either a bitmap request or
 * a drawable request, with its own placeholder, error and animation choices.
 */
package com.garderex.peach.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestListener;

/**
 * Loads network images into ImageViews through Glide. The loader is bound to the context it is
 * built with: an Activity's loader pauses with the activity and is cleared when it is destroyed;
 * the Application's loader lives as long as the process.
 */
public class ImageLoader {
    private final RequestManager requestManager;
    /**
     * Shown while loading and on failure when a call passes no drawable of its own; may be null.
     */
    private final Drawable defaultDrawable;

    public ImageLoader(Context context) {
        this(context, 0);
    }

    /**
     * @param defaultResId 0 for no default drawable
     */
    public ImageLoader(Context context, @DrawableRes int defaultResId) {
        // Glide.with throws for an activity that is already destroyed, so build the loader while
        // its context is alive.
        requestManager = Glide.with(context);
        // Resolved once, so every load shares one Drawable instance; 0 leaves it null, and views
        // then show nothing while loading.
        defaultDrawable = defaultResId == 0 ? null : ContextCompat.getDrawable(context, defaultResId);
    }

    /**
     * Any url object is loaded by its string form, so a raw list item can be passed as it is. A
     * null or empty url shows the default drawable.
     */
    public void load(Object url, ImageView imageView) {
        // toString is used rather than a cast, so url objects that are not Strings still load;
        // null stays null instead of becoming the text "null".
        load(url == null ? null : url.toString(), imageView, defaultDrawable);
    }

    /**
     * The placeholder is shown while loading and stays when the load fails. A null or empty url
     * cancels any pending load of the view and shows the placeholder at once, which matters for
     * recycled list rows.
     */
    public void load(String url, ImageView imageView, Drawable placeholder) {
        if (TextUtils.isEmpty(url)) {
            Glide.clear(imageView);
            imageView.setImageDrawable(placeholder);
            return;
        }
        // No cross-fade: a TransitionDrawable does not draw in round avatar views.
        requestManager.load(url)
                .placeholder(placeholder)
                .error(placeholder)
                .dontAnimate()
                .into(imageView);
    }

    /**
     * Loads with a listener that sees the outcome. Unlike the shorter forms, an empty url still goes
     * to Glide, so the listener's onException is called for it.
     *
     * @param listener    may be null; with asBitmap it receives a Bitmap, otherwise a GlideDrawable
     * @param crossFade   fade the image in; false sets it at once
     * @param asBitmap    decode as a still Bitmap (GIFs show their first frame)
     * @param placeholder null uses this loader's default drawable
     * @param error       null uses the placeholder
     */
    @SuppressWarnings("unchecked")
    public void load(String url, ImageView imageView, RequestListener listener, boolean crossFade, boolean asBitmap,
                     Drawable placeholder, Drawable error) {
        // A placeholder passed here overrides the default for this request only.
        Drawable loading = placeholder != null ? placeholder : defaultDrawable;
        // error falls back to the loading drawable, so with no placeholder, no error and no
        // default, a failed load leaves the view with no drawable.
        Drawable failed = error != null ? error : loading;

        if (asBitmap) {
            // asBitmap changes the builder type, so the animation calls differ: a bitmap request
            // takes a view animation resource, a drawable request its own crossFade.
            BitmapRequestBuilder<String, Bitmap> builder = requestManager.load(url).asBitmap()
                    .placeholder(loading)
                    .error(failed)
                    .listener(listener);
            if (crossFade) {
                // fade_in animates the ImageView once the bitmap is set; it does not blend from
                // the placeholder.
                builder.animate(android.R.anim.fade_in);
            } else {
                builder.dontAnimate();
            }
            builder.into(imageView);
        } else {
            DrawableRequestBuilder<String> builder = requestManager.load(url)
                    .placeholder(loading)
                    .error(failed)
                    .listener(listener);
            if (crossFade) {
                // crossFade blends from the placeholder through a TransitionDrawable, so pass
                // false for round avatar views.
                builder.crossFade();
            } else {
                builder.dontAnimate();
            }
            builder.into(imageView);
        }
    }
}
