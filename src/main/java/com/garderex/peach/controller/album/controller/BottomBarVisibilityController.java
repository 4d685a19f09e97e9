/*
 * Runs the bottom-bar swap animation: one bar fades out downward, then, if a second bar is given,
 * that bar fades in. The two methods chain through animation listeners, so the fade-in starts only
 * after the fade-out has ended. When the fade-in finishes, it posts an input-focus event on the
 * default EventBus.
 */
package com.garderex.peach.controller.album.controller;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.garderex.peach.R;

import de.greenrobot.event.EventBus;

public class BottomBarVisibilityController {

    /**
     * Used only to load the animation resources.
     */
    private Context mContext;

    public BottomBarVisibilityController(Context mContext) {
        this.mContext = mContext;
    }

    public void startViewOutAnim(final LinearLayout layoutOut, final LinearLayout layoutIn) {
        android.view.animation.Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.fade_out_to_bottom);
        animation.setAnimationListener(new android.view.animation.Animation.AnimationListener() {
            @Override
            public void onAnimationStart(android.view.animation.Animation animation) {
                // Made visible at the start so that a bar that was hidden still shows while it
                // animates out.
                layoutOut.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(android.view.animation.Animation animation) {
                // A view animation does not change the view's visibility, so without this the bar
                // would reappear when the animation ends.
                layoutOut.setVisibility(View.GONE);
                if (null != layoutIn) {
                    startViewInAnim(layoutIn);
                }
            }

            @Override
            public void onAnimationRepeat(android.view.animation.Animation animation) {
            }
        });
        layoutOut.startAnimation(animation);
    }

    public void startViewInAnim(final LinearLayout layout) {
        android.view.animation.Animation hide_to_top_anim = AnimationUtils.loadAnimation(mContext, R.anim.fade_in);
        hide_to_top_anim.setAnimationListener(new android.view.animation.Animation.AnimationListener() {
            @Override
            public void onAnimationStart(android.view.animation.Animation animation) {
                layout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(android.view.animation.Animation animation) {
                // Posted only after the bar has fully appeared, so listeners can focus its input
                // at that point.
                EventBus.getDefault().post(new VideoBarEvent(VideoBarEvent.EVENT_INPUT_VIEW_FOCUS));
            }

            @Override
            public void onAnimationRepeat(android.view.animation.Animation animation) {
            }
        });
        layout.startAnimation(hide_to_top_anim);
    }
}
