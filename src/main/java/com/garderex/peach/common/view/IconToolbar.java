/*
 * Binds the title and extra icon views, shows the given drawable in the icon, and attaches the
 * click listener only when one is given.
 */
package com.garderex.peach.common.view;

import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.garderex.peach.R;

/**
 * 用于viewpager 显示tab的Toolbar, 右侧布局可自定义
 */
public class IconToolbar extends BaseButterKnifeView {
    @Bind(R.id.tv_toolbar_title)
    TextView tvToolbarTitle;
    @Bind(R.id.iv_extra)
    ImageView ivExtra;

    public IconToolbar(View view, @DrawableRes int drawable, @Nullable View.OnClickListener listener) {
        super(view);
        // Must run before ivExtra is used, because the fields stay null until bound.
        ButterKnife.bind(this, view);
        ivExtra.setImageResource(drawable);
        if (listener != null) {
            ivExtra.setOnClickListener(listener);
        }
    }
}
