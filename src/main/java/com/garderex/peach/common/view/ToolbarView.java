/*
 * Wires a toolbar that already exists in a view hierarchy: it fills the title, sets the
 * background, can inflate a back button from a stub, and can place one extra element (text, icon
 * or a supplied view) into an anchor frame. The Builder gathers options and build picks the
 * matching constructor; each constructor runs initToolbar first and then adds its extra element
 * only when that element has content. Clicks anywhere on the anchor frame reach the extra listener
 * with the inner element as argument, not the frame. After construction the title can be replaced
 * or faded and the anchor frame fetched.
 */
package com.garderex.peach.common.view;

import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.ViewStubCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garderex.peach.R;
import com.garderex.peach.common.utils.ViewHelper;

/**
 * Toolbar header view, built by {@link Builder}.
 */
public class ToolbarView extends BaseButterKnifeView {

    /**
     * Set by initToolbar from tv_toolbar_title in the wrapped view; setTvToolbarTitle and
     * showTitle both act on it.
     */
    private TextView titleView;
    /**
     * Stays null unless an extra element was added, so getExtraLayout returns null for plain
     * toolbars.
     */
    private FrameLayout extraLayout;

    public void setTvToolbarTitle(String title) {
        ViewHelper.setTextView(titleView, title, "");
    }

    public FrameLayout getExtraLayout() {
        return extraLayout;
    }

    /**
     * @param show whether the view is displayed
     */
    public void showTitle(boolean show) {
        // Only alpha changes, over 500 ms, so a hidden title still takes up its space and still
        // receives touches.
        titleView
                .animate()
                .alpha(show ? 1 : 0)
                .setDuration(500)
                .start();
    }

    /**
     * Gathers toolbar options; each extra* call overwrites extraType, so only the last extra kind
     * chosen takes effect.
     */
    public static class Builder {
        /**
         * Values of extraType; EXTRA_NONE is the default and yields a toolbar with no extra
         * element.
         */
        public static final int EXTRA_IMAGE = 0;
        public static final int EXTRA_TXT = 1;
        public static final int EXTRA_CUSTOM = 2;
        public static final int EXTRA_NONE = 3;

        private final View rootView;

        private String title;

        /**
         * Zero means no background is applied and the layout's own background stays.
         */
        @ColorRes
        private int backgroundColorRes;

        private int extraType = EXTRA_NONE;

        @LayoutRes
        private int extraLayoutRes;

        @DrawableRes
        private int extraIconRes;

        private String extraText;

        private View extraCustomView;

        /**
         * Pixel size for an icon extra; used only when both are above zero, otherwise the icon
         * layout's own size applies.
         */
        private int extraWidth;

        private int extraHeight;

        private View.OnClickListener backListener;

        private View.OnClickListener extraListener;

        private View titleView;


        public Builder(View view) {
            this.rootView = view;
        }

        public Builder extraTextLayout(@LayoutRes int layout, @StringRes int textRes) {
            this.extraType = EXTRA_TXT;
            this.extraLayoutRes = layout;
            // Only positive resource ids are resolved; with 0 extraText stays null and the text
            // constructor adds nothing.
            if (textRes > 0) this.extraText = rootView.getContext().getString(textRes);
            return this;
        }

        public Builder extraCustomLayout(View customView) {
            this.extraType = EXTRA_CUSTOM;
            // A null view passes through build, but the custom constructor then skips the extra.
            this.extraCustomView = customView;
            return this;
        }

        public Builder extraIconLayout(@LayoutRes int layout, @DrawableRes int iconRes) {
            this.extraType = EXTRA_IMAGE;
            this.extraLayoutRes = layout;
            this.extraIconRes = iconRes;
            return this;
        }

        /**
         * Applies only to icon extras: resize(48, 48) places the icon in a 48 by 48 pixel frame
         * centred in the anchor.
         */
        public Builder resize(int width, int height) {
            this.extraWidth = width;
            this.extraHeight = height;
            return this;
        }

        public Builder backgroud(@ColorRes int res) {
            this.backgroundColorRes = res;
            return this;
        }

        public Builder onClickBack(View.OnClickListener clickListener) {
            this.backListener = clickListener;
            return this;
        }

        public Builder onClickExtra(View.OnClickListener listener) {
            this.extraListener = listener;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder title(View view, String title) {
            this.titleView = view;
            title(title);
            return this;
        }

        public Builder title(@StringRes int titleRes) {
            // Resolves the string now from the root view's context; a later title call replaces
            // it.
            this.title = rootView.getContext().getString(titleRes);
            return this;
        }

        public ToolbarView build() {
            final ToolbarView toolbarView;

            // Without an extra listener, any extra chosen above is dropped and only title,
            // background and back button are set up.
            if (extraListener == null
                    || extraType == Builder.EXTRA_NONE) {

                toolbarView = new ToolbarView(
                        rootView,
                        title,
                        backgroundColorRes,
                        backListener
                );
            } else {
                // extraType here is one of the three extra kinds, since EXTRA_NONE was handled
                // above.
                switch (extraType) {
                    case EXTRA_TXT:
                        toolbarView = new ToolbarView(
                                rootView,
                                title,
                                backgroundColorRes,
                                extraLayoutRes,
                                extraListener,
                                backListener,
                                extraText);
                        break;
                    case EXTRA_IMAGE:
                        toolbarView = new ToolbarView(
                                rootView,
                                title,
                                backgroundColorRes,
                                extraLayoutRes,
                                extraListener,
                                backListener,
                                extraIconRes,
                                extraWidth,
                                extraHeight);
                        break;
                    case EXTRA_CUSTOM:
                        toolbarView = new ToolbarView(
                                rootView,
                                title,
                                backgroundColorRes,
                                extraListener,
                                backListener,
                                extraCustomView);
                        break;
                    default:
                        toolbarView = new ToolbarView(
                                rootView,
                                title,
                                backgroundColorRes,
                                extraLayoutRes,
                                extraListener,
                                backListener,
                                extraText
                        );
                        break;
                }
            }
            return toolbarView;
        }
    }

    /**
     * Plain toolbar: title, background and optional back button only.
     */
    public ToolbarView(View view, String title, @ColorRes int backgroundColorRes, @Nullable View.OnClickListener backListener) {
        super(view);
        initToolbar(view, title, backListener, backgroundColorRes);
    }

    public ToolbarView(View view, String title, @ColorRes int backgroundColorRes, @LayoutRes int extraLayoutRes,
                       @Nullable View.OnClickListener clickListener, @Nullable View.OnClickListener backListener, String extraText) {
        super(view);
        initToolbar(view, title, backListener, backgroundColorRes);

        // TextUtils.isEmpty is true for null and for "", and in both cases nothing is inflated and
        // extraLayout stays null.
        if (!TextUtils.isEmpty(extraText)) addExtraText(view, extraLayoutRes, clickListener, extraText);

    }

    public ToolbarView(View view, String title, @ColorRes int backgroundColorRes, @Nullable View.OnClickListener clickListener, @Nullable View.OnClickListener backListener, View extraView) {
        super(view);
        initToolbar(view, title, backListener, backgroundColorRes);

        // A null view leaves the anchor untouched and extraLayout null.
        if (extraView != null) addExtraView(view, clickListener, extraView);

    }

    public ToolbarView(View view, String title, @ColorRes int backgroundColorRes, @LayoutRes int extraLayoutRes, @Nullable View.OnClickListener clickListener,
                       @Nullable View.OnClickListener backListener, int extraIconRes, int extraWidth, int extraHeight) {
        super(view);
        initToolbar(view, title, backListener, backgroundColorRes);

        // An icon id of 0 means no icon extra, so the anchor is left untouched.
        if (extraIconRes != 0) addExtraIcon(view, extraLayoutRes, clickListener, extraIconRes, extraWidth, extraHeight);

    }

    private void initToolbar(View view,
                             String title,
                             @Nullable View.OnClickListener backListener,
                             @ColorRes int backgroundColorRes) {

        // The wrapped view must contain tv_toolbar_title, fl_extra_anchor and viewStub_back for
        // the lookups here and in the add methods.
        titleView = (TextView) view.findViewById(R.id.tv_toolbar_title);
        ViewHelper.setTextView(titleView, title, "");

        // The colour is resolved through ContextCompat from the resource id; 0 skips this and
        // keeps the layout's background.
        if (backgroundColorRes != 0)
            view.setBackgroundColor(ContextCompat.getColor(getContext(), backgroundColorRes));

        // The back button exists only when a listener is given; inflating the stub swaps it for
        // the inflated view, which then gets the listener.
        if (backListener != null) {
            ViewStubCompat viewStubCompat = (ViewStubCompat) view.findViewById(R.id.viewStub_back);
            View v = viewStubCompat.inflate();
            v.setOnClickListener(backListener);
        }
    }

    private void addExtraText(View root, @LayoutRes int extraLayoutRes, @Nullable View.OnClickListener clickListener, String extraText) {

        extraLayout = (FrameLayout) root.findViewById(R.id.fl_extra_anchor);
        // extraLayoutRes must have a TextView root, since the inflated view is cast to one;
        // inflating against the anchor without attaching gives it FrameLayout params before it is
        // added.
        TextView textView = (TextView) LayoutInflater.from(getContext()).inflate(extraLayoutRes, extraLayout, false);
        textView.setText(extraText);

        extraLayout.addView(textView);
        // The listener sits on the whole anchor frame, so a tap anywhere in it counts, and the
        // listener receives the text view as its argument.
        extraLayout.setOnClickListener(v -> clickListener.onClick(textView));
    }

    private void addExtraView(View root, @Nullable View.OnClickListener clickListener, View view) {
        extraLayout = (FrameLayout) root.findViewById(R.id.fl_extra_anchor);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        params.gravity = Gravity.CENTER_VERTICAL;

        extraLayout.addView(view, params);
        // Same forwarding as for text: the supplied view, not the frame, is passed to the
        // listener.
        extraLayout.setOnClickListener(v -> clickListener.onClick(view));
    }

    private void addExtraIcon(View root,
                              @LayoutRes int extraLayoutRes,
                              @Nullable View.OnClickListener clickListener,
                              @DrawableRes int extraIconRes,
                              int extraWidth,
                              int extraHeight
    ) {
        extraLayout = (FrameLayout) root.findViewById(R.id.fl_extra_anchor);

        // extraLayoutRes must have an ImageView root, as the inflated view is cast to one.
        final ImageView imageView = (ImageView) LayoutInflater.from(getContext())
                .inflate(extraLayoutRes, extraLayout, false);

        imageView.setImageResource(extraIconRes);

        extraLayout.setOnClickListener(v -> clickListener.onClick(imageView));

        // Both sizes must be positive to override the layout; e.g. resize(0, 48) falls back to the
        // params the icon got from extraLayoutRes.
        if (extraWidth > 0 && extraHeight > 0) {
            extraLayout.addView(
                    imageView,
                    new FrameLayout.LayoutParams(extraWidth, extraHeight, Gravity.CENTER));
        } else {
            extraLayout.addView(imageView);
        }

    }

    /**
     * Forwards any click to clickListener with the stored text view as argument rather than the
     * clicked view.
     */
    static class TextExtraClickListener implements View.OnClickListener {
        final ToolbarView outer;
        final View.OnClickListener clickListener;
        final TextView textView;

        TextExtraClickListener(ToolbarView toolbarView, View.OnClickListener clickListener, TextView textView) {
            this.outer = toolbarView;
            this.clickListener = clickListener;
            this.textView = textView;
        }

        @Override
        public void onClick(View v) {
            this.clickListener.onClick(this.textView);
        }
    }

    /**
     * Same forwarding for a custom extra, passing the stored view.
     */
    static class CustomExtraClickListener implements View.OnClickListener {
        final ToolbarView outer;
        final View.OnClickListener clickListener;
        final View view;

        CustomExtraClickListener(ToolbarView toolbarView, View.OnClickListener clickListener, View view) {
            this.outer = toolbarView;
            this.clickListener = clickListener;
            this.view = view;
        }

        @Override
        public void onClick(View v) {
            this.clickListener.onClick(this.view);
        }
    }

    /**
     * Same forwarding for an icon extra, passing the stored image view.
     */
    static class IconExtraClickListener implements View.OnClickListener {
        final ToolbarView outer;
        final View.OnClickListener clickListener;
        final ImageView imageView;

        IconExtraClickListener(ToolbarView toolbarView, View.OnClickListener clickListener, ImageView imageView) {
            this.outer = toolbarView;
            this.clickListener = clickListener;
            this.imageView = imageView;
        }

        @Override
        public void onClick(View v) {
            this.clickListener.onClick(this.imageView);
        }
    }
}
