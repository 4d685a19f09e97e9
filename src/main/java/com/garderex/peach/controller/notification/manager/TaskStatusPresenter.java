/*
 * Drives the status header of the task page: current gold text, continuous-attendance count, and
 * the attend button with its signed-in view. State comes from User and TaskCounter. On
 * construction it binds views with Butter Knife and fills them in for a logged-in user. A click
 * updates the streak and button immediately, then posts TaskFragment.Event.ATTEND so the fragment
 * performs the gold award through TaskProgressPresenter. release must be called when the view is
 * destroyed.
 */
package com.garderex.peach.controller.notification.manager;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dallelix.common.utils.ToastHelper;
import com.garderex.peach.R;
import com.garderex.peach.common.utils.ViewHelper;
import com.garderex.peach.controller.notification.fragment.TaskFragment;
import com.garderex.peach.model.User;
import com.orhanobut.logger.Logger;

import de.greenrobot.event.EventBus;

public class TaskStatusPresenter {
    private static final String TAG = TaskStatusPresenter.class.getSimpleName();

    private Context context;

    @Bind(R.id.tv_gold_count)
    TextView currentGoldCountView;
    @Bind(R.id.tv_continue_attend_count)
    TextView continueAttendCountView;
    @Bind(R.id.tv_attend_btn)
    TextView attendBtn;
    @Bind(R.id.tv_sign_in)
    TextView signInTextView;

    @OnClick(R.id.tv_attend_btn)
    void clickAttend() {
        // Logged out, the click only shows a toast. Logged in, the button and streak change only
        // if the user has not attended today, but ATTEND is posted either way, so TaskFragment can
        // report an attendance already done.
        if (User.isLogin()) {
            if (!TaskCounter.isAttendToday()) {
                updateAttendButton(true, true);
                // incrementAttendCount bumps the stored streak now. The attend time is saved later
                // by TaskProgressPresenter, after the gold request succeeds.
                showContinueAttendCount(TaskCounter.incrementAttendCount());
            }
            EventBus.getDefault().post(new TaskFragment.Event(TaskFragment.Event.ATTEND));
        } else {
            ToastHelper.sendMsg(context, "请先登录");
        }
    }

    public TaskStatusPresenter(Context context, LinearLayout view) {
        this.context = context;
        // Binding must come before refreshStatus because the refresh writes into the bound views.
        ButterKnife.bind(this, view);
        refreshStatus();
    }


    private void refreshStatus() {
        // When logged out nothing is written, so the views keep their layout defaults.
        if (User.isLogin()) {
            setCurrentGold(User.current().getGold());
            refreshAttendCount();
            refreshAttendState();
        }
    }

    public void setCurrentGold(int currentGold) {
        ViewHelper.setTextView(currentGoldCountView,
                String.format(context.getString(R.string.current_gold), currentGold), "0露币");
    }

    private void refreshAttendState() {
        if (TaskCounter.isAttendToday()) {
            updateAttendButton(true, false);
        } else {
            updateAttendButton(false, false);
        }
    }

    private void refreshAttendCount() {
        if (!TaskCounter.isAttendToday()) {
            Logger.t(TAG).d("today has not attended");
            int count = 0;
            // The streak shows only if the last attendance was yesterday. For example, a stored
            // count of 4 with last attend yesterday shows 4; with last attend two days ago it
            // shows 0, while 4 stays stored.
            if (TaskCounter.isContinueAttend()) {
                count = TaskCounter.getAttendCount();
            }
            showContinueAttendCount(count);
        } else {
            Logger.t(TAG).d("today has attended");
            showContinueAttendCount(TaskCounter.getAttendCount());
        }
    }

    /**
     * isAttend true clears the button text, shows the signed-in view and marks the button
     * selected; false restores the text and hides the view. animate is true only from clickAttend.
     */
    private void updateAttendButton(boolean isAttend, boolean animate) {
        if (isAttend) {
            attendBtn.setText("");
            if (animate) {
                Animation animation = AnimationUtils.loadAnimation(context, R.anim.attend);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        // Visibility is set when the animation starts, so the view appears with
                        // the animation rather than before it.
                        signInTextView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                // Attaching the animation and then starting it runs it on signInTextView.
                signInTextView.setAnimation(animation);
                animation.start();

            } else {
                signInTextView.setVisibility(View.VISIBLE);
            }
        } else {
            attendBtn.setText("签到");
            signInTextView.setVisibility(View.GONE);
        }
        attendBtn.setSelected(isAttend);
    }

    private void showContinueAttendCount(int count) {
        // count is substituted into the accumulate_attend_count format string.
        continueAttendCountView.setText(String.format(context.getString(R.string.accumulate_attend_count), count));
    }


    /**
     * Called from TaskFragment.onDestroyView; afterward the bound view fields are null.
     */
    public void release() {
        ButterKnife.unbind(this);
    }
}
