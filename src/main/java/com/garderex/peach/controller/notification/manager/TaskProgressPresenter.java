/*
 * Shows three TaskProgressBar rows for attend, share and favor, reading today's progress from
 * TaskCounter, and performs the attend action. Bars are created on the first refresh and updated
 * in place afterwards. attend() requests 1 gold, and only on success advances the attend bar and
 * records the attendance.
 */
package com.garderex.peach.controller.notification.manager;

import android.content.Context;
import android.widget.LinearLayout;

import com.garderex.peach.common.utils.CallbackHelper;
import com.garderex.peach.controller.notification.view.TaskProgressBar;
import com.garderex.peach.model.Callback;
import com.garderex.peach.model.User;
import com.orhanobut.logger.Logger;

public class TaskProgressPresenter {
    static final String TAG = TaskProgressPresenter.class.getSimpleName();
    final Context context;

    TaskProgressBar attendBar;
    private TaskProgressBar shareBar;
    private TaskProgressBar favorBar;

    public TaskProgressPresenter(Context context, LinearLayout rootView) {
        this.context = context;
        // refreshBars must create the bars before they are added, and the addView order fixes the
        // rows as attend, share, favor.
        refreshBars();
        rootView.addView(attendBar);
        rootView.addView(shareBar);
        rootView.addView(favorBar);
    }

    private void refreshBars() {
        refreshAttendBar();
        refreshShareBar();
        refreshFavorBar();
    }

    public void activateStatus() {
        // Skips refreshing when logged out, leaving the bars as they are.
        if (User.isLogin()) {
            refreshBars();
        }
    }

    public void clearStatus() {
        attendBar.clearProgress();
        shareBar.clearProgress();
        favorBar.clearProgress();
    }

    private void refreshAttendBar() {
        // Attendance is 0 or 1 because the cap is one per day; the maximums 1, 3 and 1 below
        // mirror TaskCounter's daily caps.
        int currentCount = TaskCounter.isAttendToday() ? 1 : 0;
        if (attendBar == null) {
            attendBar = new TaskProgressBar(context, "签到", "1个露币（每天1次）",
                    1, currentCount);
        } else {
            attendBar.activateProgress(currentCount);
        }
    }

    private void refreshShareBar() {
        int currentCount = TaskCounter.getTodayShareCount();
        if (shareBar == null) {
            shareBar = new TaskProgressBar(context, "分享", "2个露币（每天3次）",
                    3, currentCount);
        } else {
            shareBar.activateProgress(currentCount);
        }
    }

    private void refreshFavorBar() {
        int currentCount = TaskCounter.getTodayFavorCount();
        if (favorBar == null) {
            favorBar = new TaskProgressBar(context, "点赞", "2个露币（每天1次）",
                    1, currentCount);
        } else {
            favorBar.activateProgress(currentCount);
        }
    }

    public boolean attend() {
        boolean couldAttend = true;
        // Returns false without any request when already attended today. Otherwise it returns true
        // once the request is started, and the outcome arrives through the callback.
        if (TaskCounter.isAttendToday()) {
            couldAttend = false;
        } else {
            User.current().incrementGold(1, new Callback<User>() {
                @Override
                public void success(User data) {
                    if (context != null) {
                        Logger.t(TAG).d("increment gold success");

                        // Saving the attend time here makes isAttendToday true, so later calls
                        // return false. On failure nothing is saved, and attending can be tried
                        // again.
                        attendBar.incrementProgress();
                        TaskCounter.saveCurrentAttendTime();
                    }
                }

                @Override
                public void failure(int status, String message) {
                    Logger.t(TAG).d("increment gold fail");
                    CallbackHelper.showErrorToaster(context, status);
                }
            });
        }
        return couldAttend;
    }


}
