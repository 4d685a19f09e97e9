package com.garderex.peach.common.view;

import android.animation.Animator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.Timer;
import java.util.TimerTask;

public class SplashView extends ImageView {

    public SplashView(Context context) {
        this(context, null);
    }

    public SplashView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SplashView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * After 3 s the view fades out over 1 s and is then set to GONE. The timer is done after its
     * one task, so its thread ends.
     */
    public void startTimer() {
        final Timer timer = new Timer();//实例化Timer类

        TimerTask timerTask = new TimerTask() {
            public void run() {
                // handler was created together with the view, so fadeOut runs on that thread's
                // looper and not on the timer thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        fadeOut();
                    }
                });

                timer.cancel();
            }
        };
        timer.schedule(timerTask, 3000);
    }

    final Handler handler = new Handler();

    final void fadeOut() {
        animate().alpha(0).setDuration(1000).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // GONE after the fade, so the view no longer takes layout space or receives
                // touches.
                setVisibility(GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        }).start();
    }
}
