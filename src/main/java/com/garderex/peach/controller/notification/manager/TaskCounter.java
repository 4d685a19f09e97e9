/*
 * Tracks the user's daily task progress in a private SharedPreferences file: the last attendance
 * time, a continuous-attendance count, and per-day share and favor counts, each paired with a
 * timestamp. Day boundaries are handled lazily. getTodayShareCount and getTodayFavorCount reset
 * their count to 0 and restamp when the stored time is not today, so reading them can write.
 * Increment methods post a NotificationFragment.Event on EventBus so listeners can refresh.
 * getRemandTaskCount turns the counts into the number of tasks still open today.
 */
package com.garderex.peach.controller.notification.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.dallelix.common.utils.DateUtils;
import com.garderex.peach.common.PeachApplication;
import com.garderex.peach.controller.notification.fragment.NotificationFragment;
import com.orhanobut.logger.Logger;

import de.greenrobot.event.EventBus;

import java.util.Date;

public class TaskCounter {
    private static final String TAG = TaskCounter.class.getSimpleName();

    public static String TASK_SHAREPREFERENCE_FILE_NAME = ".task_sharepreference";
    /**
     * Loaded at class initialization, so PeachApplication's instance must exist first.
     */
    private static SharedPreferences preferences = PeachApplication.getInstance().getApplicationContext()
            .getSharedPreferences(TASK_SHAREPREFERENCE_FILE_NAME, Context.MODE_PRIVATE);

    private static final String ATTEND = "attend";
    private static final String ATTEND_CONTINUE_COUNT = "attend_continue_count";
    private static final String SHARE = "share";
    private static final String LAST_SHARE_TIME = "last_share_time";
    /**
     * Favor counts and their timestamps are stored under these comment keys.
     */
    private static final String COMMENT = "comment";
    private static final String LAST_COMMENT_TIME = "last_comment_time";

    public static int getRemandTaskCount() {
        // Daily caps are 3 shares, 1 favor and 1 attendance. For example, 2 shares, 1 favor and
        // attended gives 1+0+0 = 1. If stored counts exceed their caps the sum can go negative,
        // e.g. 6 shares gives -3+1+1, and the clamp reports 0.
        int shareCount = 3 - getTodayShareCount();
        int favorCount = 1 - getTodayFavorCount();

        int attendCount = isAttendToday() ? 0 : 1;

        int result = shareCount + favorCount + attendCount;
        if (result < 0) {
            result = 0;
        }

        return result;
    }

    public static boolean isAttendToday() {
        boolean result = false;
        long lastTaskTime = getLastAttendTime();
        if (isTaskToday(lastTaskTime)) {
            Logger.t(TAG).d("attend today");
            result = true;
        }
        return result;
    }

    public static boolean isContinueAttend() {
        boolean result = false;
        long lastTaskTime = getLastAttendTime();
        // True only when DateUtils reports the last attend time as yesterday; TaskStatusPresenter
        // uses this to decide whether the stored streak is shown.
        if (DateUtils.isYesterday(new Date(lastTaskTime))) {
            Logger.t(TAG).d("attend yesterday");
            result = true;
        }
        return result;
    }

    public static int getTodayShareCount() {
        int result = 0;
        long lastShareTime = getLastShareTime();
        // A stamp from an earlier day, or none, starts a new day. The stamp becomes now and the
        // count 0, so later calls today read the stored count.
        if (isTaskToday(lastShareTime)) {
            result = getShareCount();
        } else {
            saveLastShareTime();
            saveShareCount(0);
        }
        return result;
    }

    /**
     * This timestamp alone drives isAttendToday and isContinueAttend.
     */
    public static void saveCurrentAttendTime() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(ATTEND, System.currentTimeMillis());
        editor.apply();
    }

    public static int getTodayFavorCount() {
        int result = 0;
        long lastCommentTime = getLastCommentTime();
        // Same lazy day reset as shares, using the comment timestamp and count.
        if (isTaskToday(lastCommentTime)) {
            result = getFavorCount();
        } else {
            saveLastCommentTime();
            saveFavorCount(0);
        }
        return result;
    }

    public static void incrementShareCount() {
        // Reading through getTodayShareCount first resets a count left from an earlier day, so the
        // first share of a day stores 1.
        int count = getTodayShareCount();
        saveShareCount(++count);

        notifyTaskChanged();
    }

    public static void incrementFavorCount() {
        int count = getTodayFavorCount();
        saveFavorCount(++count);

        notifyTaskChanged();
    }


    /**
     * Adds one to the stored continuous count and returns the new value, e.g. 4 becomes 5. The
     * attend timestamp is written separately by saveCurrentAttendTime.
     */
    public static int incrementAttendCount() {
        int oldAttendCount = getAttendCount();
        int count = ++oldAttendCount;
        resetAttendContinueCount(count);

        notifyTaskChanged();
        return count;
    }

    private static void notifyTaskChanged() {
        // Posts a fresh NotificationFragment.Event so subscribers can recompute the remaining
        // tasks.
        EventBus.getDefault().post(new NotificationFragment.Event());
    }

    private static long getLastAttendTime() {
        return preferences.getLong(ATTEND, 0);
    }

    public static int getAttendCount() {
        return preferences.getInt(ATTEND_CONTINUE_COUNT, 0);
    }

    private static void resetAttendContinueCount(int count) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(ATTEND_CONTINUE_COUNT, count);
        editor.apply();
    }

    public static int getShareCount() {
        return preferences.getInt(SHARE, 0);
    }

    private static long getLastShareTime() {
        return preferences.getLong(LAST_SHARE_TIME, 0);
    }

    private static void saveLastShareTime() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(LAST_SHARE_TIME, System.currentTimeMillis());
        editor.apply();
    }

    private static void saveShareCount(int count) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(SHARE, count);
        editor.apply();
    }

    public static int getFavorCount() {
        return preferences.getInt(COMMENT, 0);
    }

    private static long getLastCommentTime() {
        return preferences.getLong(LAST_COMMENT_TIME, 0);
    }

    public static void saveFavorCount(int count) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(COMMENT, count);
        editor.apply();
    }

    private static void saveLastCommentTime() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(LAST_COMMENT_TIME, System.currentTimeMillis());
        editor.apply();
    }

    private static boolean isTaskToday(long time) {
        boolean result = false;
        // 0 is the default for a missing key, so it means never done and counts as not today.
        if (time == 0) {
            Logger.t(TAG).d("not task today");
        } else if (DateUtils.isToday(new Date(time))) {
            Logger.t(TAG).d("task today");
            result = true;
        }
        return result;
    }

    /**
     * Removes all counts and timestamps; afterward every task reads as not done today and the
     * streak reads 0.
     */
    public static void clear() {
        preferences.edit().clear().apply();
    }
}
