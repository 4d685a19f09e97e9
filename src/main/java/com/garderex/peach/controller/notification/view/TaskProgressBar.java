/*
 * A vertical bar for one task reward that shows a title, a count as progress/total, a filled strip
 * and a line of supplement text. The constructor stores the counts and builds both rows.
 * incrementProgress, clearProgress and activateProgress change the count and animate the strip
 * from zero to its share of the container width. Only initView and incrementProgress refresh the
 * count text.
 */
package com.garderex.peach.controller.notification.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garderex.peach.R;
import com.orhanobut.logger.Logger;

/**
 * 签到奖励进度条，包含了title，进度数字和补充说明
 */
public class TaskProgressBar extends LinearLayout {

    private final static String TAG = TaskProgressBar.class.getSimpleName();

    private String title;
    /**
     * Must be nonzero before any animation runs, because it divides the target width.
     */
    private int totalCount = 0;
    private int progressCount = 0;
    private TextView percentText;
    private FrameLayout progressContainer;
    ImageView progressImage;

    public TaskProgressBar(Context context, String label, String supplement, int total, int progress) {
        super(context, null, 0);
        title = label;
        totalCount = total;
        progressCount = progress;

        initView(supplement);
    }

    private void initView(String supplement) {
        //progress
        LinearLayout progressLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.component_task_progress_bar, this, false);
        TextView labelText = (TextView) progressLayout.findViewById(R.id.tv_title);
        labelText.setText(title);
        percentText = (TextView) progressLayout.findViewById(R.id.tv_percent);
        progressContainer = (FrameLayout) progressLayout.findViewById(R.id.fl_progress);
        progressImage = (ImageView) progressLayout.findViewById(R.id.iv_prgress);

        //supplement text
        TextView supplementText = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.component_task_progress_supplement, this, false);
        supplementText.setText(supplement);

        updatePercentText();
        // Height 0 with weight 1 lets a vertical LinearLayout parent share its height among such
        // bars.
        LayoutParams linearLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f);
        setOrientation(VERTICAL);
        setLayoutParams(linearLayoutParams);

        // add
        addView(progressLayout);
        addView(supplementText);
    }

    public boolean incrementProgress() {
        boolean ret;
        // The count stops at totalCount. With 6 of 7, a call moves to 7 and returns true; the next
        // call returns false without animating.
        if (progressCount < totalCount) {
            progressCount++;
            animateProgress();
            updatePercentText();
            ret = true;
        } else {
            Logger.t(TAG).d("task count is full");
            ret = false;
        }

        return ret;
    }

    public void clearProgress() {
        progressCount = 0;
        animateProgress();
    }

    /**
     * The value is not checked against totalCount, and the count text is left unchanged.
     */
    public void activateProgress(int progress) {
        progressCount = progress;
        animateProgress();
    }

    private void animateProgress() {
        // The margin applies on both sides, hence the factor of 2.
        int progressbarMargin = (int) (2.0F * getContext().getResources().getDimension(R.dimen.attend_progress_margin));
        // getWidth is 0 until the container has been laid out, so the animation needs a measured
        // view.
        int progressLayoutWidth = progressContainer.getWidth();
        int progressWidth = progressLayoutWidth - progressbarMargin;
        Logger.d("progressbar width is : " + progressWidth);
        // Uses integer math. With a 300 px container, 10 px margins and 3 of 7, the target is 280
        // * 3 / 7 = 120 px, reached in 1000 ms and starting from 0 each time.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, progressWidth * progressCount / totalCount).setDuration(1000);
        valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame writes the animated value straight into the strip's layout width.
                ViewGroup.LayoutParams layoutParams = progressImage.getLayoutParams();
                int width = (int) animation.getAnimatedValue();
                layoutParams.width = width;
                progressImage.setLayoutParams(layoutParams);
            }
        });
        valueAnimator.start();
    }

    private void updatePercentText() {
        percentText.setText(progressCount + "/" + totalCount);
    }
}
