/*
 * Sets the toolbar title and, when showBack is true, inflates the back-button stub and attaches
 * the listener to it.
 */
package com.garderex.peach.common.view;

import android.support.annotation.Nullable;
import android.support.v7.widget.ViewStubCompat;
import android.view.View;
import android.widget.TextView;

import com.garderex.peach.R;

/**
 * 用于针对viewPager fragment 设置自定title的toolbar
 */
public class BaseToolbarView extends BaseButterKnifeView {

    TextView titleView;

    public BaseToolbarView(View view, boolean showBack, String title, @Nullable View.OnClickListener listener) {
        super(view);
        titleView = (TextView) view.findViewById(R.id.tv_toolbar_title);
        titleView.setText(title);
        if (showBack) {
            ViewStubCompat backViewStub = (ViewStubCompat) view.findViewById(R.id.viewStub_back);
            // A stub can be inflated only once and then leaves the hierarchy, so showBack works
            // once per view. A null listener leaves the back view without a click handler.
            backViewStub.inflate().setOnClickListener(listener);
        }
    }
}
