/*
 * Wraps a ViewStubCompat that holds a page's empty-list view. A Builder collects the texts, the
 * icon and the click listener, and the built object inflates the stub lazily on the first show.
 * inflate fills every part once; later show calls change only the title and the visibility.
 * unBindView releases the views, after which every call returns early.
 */
package com.garderex.peach.common.utils;

import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v7.widget.ViewStubCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garderex.peach.R;

/**
 * The "no data" view of a list: an optional icon, a title, an optional content line and an optional
 * button. It lives in a ViewStubCompat of the page's layout and is inflated the first time it is
 * shown, always from R.layout.component_no_data_view (the stub's own android:layout is replaced).
 * <p>
 * Build one with {@link Builder}; texts given as resources are read when build() is called.
 */
public class NoDataViewStub {
    private static final String ERROR_TITLE = "加载失败，请检查网络后重试";

    /**
     * Non-null only until inflation or unBindView; a stub can be inflated only once, so the
     * reference is dropped right after inflate.
     */
    private ViewStubCompat viewStub;
    /**
     * The inflated layout; null before the first show and after unBindView, which is how the
     * methods tell those states apart.
     */
    private View rootView;
    private final CharSequence title;
    private final CharSequence content;
    private final CharSequence btnTxt;
    @DrawableRes
    private final int icon;
    /**
     * Not final because unBindView nulls it to release the page's listener.
     */
    private View.OnClickListener onClickExtra;

    private NoDataViewStub(Builder builder) {
        viewStub = builder.viewStub;
        title = builder.title;
        content = builder.content;
        btnTxt = builder.btnTxt;
        icon = builder.icon;
        onClickExtra = builder.onClickExtra;
    }

    /**
     * Makes the view visible, inflating it on first use. With isError the title line reads
     * "加载失败，请检查网络后重试" instead of the built title; content, icon and button stay as built.
     * Does nothing after unBindView.
     */
    public void show(boolean isError) {
        // Once inflated, inflate returns true at once, so repeated shows only reset the title and
        // the visibility.
        if (!inflate()) {
            return;
        }
        TextView tvTitle = (TextView) rootView.findViewById(R.id.tv_no_data_title);
        // The title is set on every call, so show(true) followed by show(false) puts the built
        // title back; a null built title leaves the line empty.
        tvTitle.setText(isError ? ERROR_TITLE : title);
        rootView.setVisibility(View.VISIBLE);
    }

    /**
     * true shows the view (inflating it as show(false) would); false hides it if it was ever shown.
     * Does nothing after unBindView.
     */
    public void setVisibility(boolean visible) {
        if (visible) {
            // A null rootView here means the view was never inflated or has been unbound;
            // show(false) covers both and returns early when unbound.
            if (rootView == null) {
                show(false);
            } else {
                rootView.setVisibility(View.VISIBLE);
            }
        } else if (rootView != null) {
            rootView.setVisibility(View.GONE);
        }
    }

    /**
     * Drops the views and the click listener, for the page's onDestroyView. The object is inert
     * afterwards; a page with a new view needs a new NoDataViewStub.
     */
    public void unBindView() {
        if (rootView != null) {
            // Both listeners are cleared because inflate put the listener on only one of them.
            rootView.findViewById(R.id.btn_no_data_extra).setOnClickListener(null);
            rootView.setOnClickListener(null);
        }
        rootView = null;
        viewStub = null;
        onClickExtra = null;
    }

    /**
     * Inflates and fills the view once. False when unbound, or when the stub is no longer in a
     * layout (it was inflated elsewhere).
     */
    private boolean inflate() {
        if (rootView != null) {
            return true;
        }
        // getParent is null once the stub has been inflated, because inflation removes it from the
        // layout; a second NoDataViewStub on the same stub then never shows anything.
        if (viewStub == null || viewStub.getParent() == null) {
            return false;
        }
        viewStub.setLayoutResource(R.layout.component_no_data_view);
        rootView = viewStub.inflate();
        // The stub has left the hierarchy after inflate, so the reference is dropped.
        viewStub = null;

        ImageView ivIcon = (ImageView) rootView.findViewById(R.id.iv_no_data_icon);
        // 0 is the Builder's default and means no icon was set; in that case the icon view is left
        // as the layout declares it.
        if (icon != 0) {
            ivIcon.setImageResource(icon);
            ivIcon.setVisibility(View.VISIBLE);
        }

        // The check is for null, not for empty: an empty string passed to content() still makes
        // the line visible.
        if (content != null) {
            TextView tvContent = (TextView) rootView.findViewById(R.id.tv_no_data_content);
            tvContent.setText(content);
            tvContent.setVisibility(View.VISIBLE);
        }

        // With a button text the listener goes on the button; without one, on the whole view.
        if (btnTxt != null) {
            Button btnExtra = (Button) rootView.findViewById(R.id.btn_no_data_extra);
            btnExtra.setText(btnTxt);
            btnExtra.setVisibility(View.VISIBLE);
            // Set even when onClickExtra is null, which leaves the button visible but doing
            // nothing on click.
            btnExtra.setOnClickListener(onClickExtra);
        } else if (onClickExtra != null) {
            rootView.setOnClickListener(onClickExtra);
        }
        return true;
    }

    public static class Builder {
        private final ViewStubCompat viewStub;
        private CharSequence title;
        private CharSequence content;
        private CharSequence btnTxt;
        @DrawableRes
        private int icon;
        private View.OnClickListener onClickExtra;

        /**
         * @param viewStub must still be in its layout, not yet inflated
         */
        public Builder(ViewStubCompat viewStub) {
            this.viewStub = viewStub;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder title(@StringRes int title) {
            // The resource overloads resolve the string immediately, from the stub's context;
            // whichever title call comes last wins.
            this.title = viewStub.getContext().getString(title);
            return this;
        }

        /**
         * The smaller line under the title; hidden when not set.
         */
        public Builder content(String content) {
            this.content = content;
            return this;
        }

        public Builder content(@StringRes int content) {
            this.content = viewStub.getContext().getString(content);
            return this;
        }

        /**
         * The button text; the button is hidden when not set.
         */
        public Builder btnTxt(String btnTxt) {
            this.btnTxt = btnTxt;
            return this;
        }

        public Builder btnTxt(@StringRes int btnTxt) {
            this.btnTxt = viewStub.getContext().getString(btnTxt);
            return this;
        }

        /**
         * The picture above the title; hidden when not set.
         */
        public Builder icon(@DrawableRes int icon) {
            this.icon = icon;
            return this;
        }

        /**
         * Called when the button is clicked, or, when there is no button, the whole view.
         */
        public Builder onClickExtra(View.OnClickListener onClickExtra) {
            this.onClickExtra = onClickExtra;
            return this;
        }

        public NoDataViewStub build() {
            // The Builder can build again, but every result wraps the same stub, and only the
            // first one to inflate gets the view.
            return new NoDataViewStub(this);
        }
    }
}
