/*
 * Awards gold for the daily share and favor tasks, capped per day through TaskCounter: up to 3
 * shares and 1 favor, each worth 2 gold. The daily count is advanced only after User.incrementGold
 * reports success. A failed request therefore leaves the allowance unused and shows an error toast
 * instead.
 */
package com.garderex.peach.controller.notification.manager;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;

import com.garderex.peach.common.utils.CallbackHelper;
import com.garderex.peach.common.utils.EventHelper;
import com.garderex.peach.controller.notification.view.TaskAttendDialog;
import com.garderex.peach.model.Callback;
import com.garderex.peach.model.User;
import com.orhanobut.logger.Logger;

public class TaskCountHelper {
    static final String TAG = TaskCountHelper.class.getSimpleName();

    public static void incrementShareCount(final Context context){
        // getTodayShareCount also resets the count when the last share was on an earlier day, so
        // the cap of 3 applies per calendar day.
        if (TaskCounter.getTodayShareCount() >= 3) {
            return;
        }
        User.current().incrementGold(2, new Callback<User>() {
            @Override
            public void success(User data) {
                if (context != null) {
                    Logger.t(TAG).d("increment gold success");

                    TaskCounter.incrementShareCount();
                    // Asks EventHelper to pop out the reward dialog with 2, the same amount just
                    // requested.
                    EventHelper.sendPopOutTaskAttendDialogEvent(context, 2, TaskAttendDialog.SHARE);

                }
            }

            @Override
            public void failure(int status, String message) {
                Logger.t(TAG).d("increment gold fail");
                CallbackHelper.showErrorToaster(context, status);
            }
        });

    }

    public static void incrementFavorCount(final Context context){
        // Favor is capped at one per day.
        if (TaskCounter.getTodayFavorCount() >= 1) {
            return;
        }
        User.current().incrementGold(2, new Callback<User>() {
            @Override
            public void success(User data) {
                if (context != null) {
                    Logger.t(TAG).d("increment gold success");

                    TaskCounter.incrementFavorCount();
                    // Unlike the share path, the dialog is shown directly, so context must be an
                    // AppCompatActivity or the cast throws ClassCastException.
                    TaskAttendDialog.showDialog((AppCompatActivity) context, 2, TaskAttendDialog.FAVOR);

                }
            }

            @Override
            public void failure(int status, String message) {
                Logger.t(TAG).d("increment gold fail");
                CallbackHelper.showErrorToaster(context, status);
            }
        });
    }
}
