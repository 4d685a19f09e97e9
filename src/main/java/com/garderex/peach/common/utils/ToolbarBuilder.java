/*
 * Finds the view with id toolbar and can give it a back-arrow navigation icon. The activity
 * overload also installs it as the support action bar and turns on up display. When finishWhenBack
 * is set, tapping the icon calls activity.onBackPressed; otherwise no click listener is set here.
 */
package com.garderex.peach.common.utils;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.garderex.peach.R;

public class ToolbarBuilder {

    public static Toolbar build(final AppCompatActivity activity, boolean setIcon, boolean finishWhenBack) {
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        // Must run first, because getSupportActionBar returns null until a toolbar is installed.
        activity.setSupportActionBar(toolbar);

        if (setIcon && activity.getSupportActionBar() != null) {
            activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            // 设置navigation图标
            toolbar.setNavigationIcon(R.drawable.ic_keyboard_arrow_left_white_8_16);

            if (finishWhenBack) {
                toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.onBackPressed();
                    }
                });
            }
        }
        return toolbar;
    }

    /**
     * Searches the given view rather than the activity layout and never installs an action bar.
     */
    public static Toolbar build(View view, final android.support.v7.app.AppCompatActivity activity, boolean setIcon, boolean finishWhenBack) {
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);

        // Only the icon and its click listener are set up here; display options are left
        // untouched.
        if (setIcon && view != null) {
            // 设置navigation图标
            toolbar.setNavigationIcon(R.drawable.ic_keyboard_arrow_left_white_8_16);

            if (finishWhenBack) {
                toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.onBackPressed();
                    }
                });
            }
        }
        return toolbar;
    }

}
