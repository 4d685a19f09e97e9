/*
 * Keeps unread counters for notification feeds in a private SharedPreferences file, keyed by feed
 * name. Ordinary feeds store an int count under their key and an optional timestamp under key +
 * "time". "task-feed" is handled separately: its count comes from TaskCounter's remaining daily
 * tasks, and its timestamp limits reporting that count to once per day. Reads are not side-effect
 * free: getUnReadCount writes defaults for unseen keys, so increase, decrease and
 * getAllUnReadCount write as well.
 */
package com.garderex.peach.controller.notification.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import com.dallelix.common.utils.DateUtils;
import com.garderex.peach.common.PeachApplication;

import java.util.Date;

public class NotificationHelper {
    public static final String SUFFIX_TIME = "time";
    public static final String FILE_NAME = ".notification_helper";
    /**
     * Loaded once at class initialization from PeachApplication, so the application instance must
     * exist before any method here runs.
     */
    private static SharedPreferences preferences = PeachApplication.getInstance().getApplicationContext()
            .getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);

    public static int getUnReadCount(String key) {
        int result = 0;
        // For task-feed, a timestamp from today means the count was already reported today, so 0
        // is returned.
        if (key.equals("task-feed")) {
            if (preferences.contains(getLastTimeKey(key))) {
                long lastUpdateTime = preferences.getLong(getLastTimeKey(key), 0l);
                if (DateUtils.isToday(new Date(lastUpdateTime))) {
                    return result;
                }
                getEditor().putLong(getLastTimeKey(key), System.currentTimeMillis());
                if (preferences.contains(key)) {
                    // A missing flag defaults to true, which is treated as clean and reported as
                    // 0.
                    boolean isClean = preferences.getBoolean(key, true);
                    if (!isClean) {
                        result = getRemandTaskCount(key);
                    }
                } else {
                    getEditor().putBoolean(key, false).apply();
                }
            } else {
                // First read ever for task-feed: the time is stamped and the remaining-task count
                // is reported.
                getEditor().putLong(getLastTimeKey(key), System.currentTimeMillis());
                result = getRemandTaskCount(key);
            }
        } else {
            // Ordinary feeds: the first read of an unseen key persists 0, so later contains()
            // checks succeed.
            if (preferences.contains(key)) {
                return preferences.getInt(key, 0);
            }
            getEditor().putInt(key, result).apply();
        }
        return result;
    }

    public static int getRemandTaskCount(String key){
        // Stores TaskCounter's remaining-task count under key and returns it. For example, 1 share
        // done, favor not done and not attended gives (3-1)+(1-0)+1 = 4.
        getEditor().putBoolean(key, true).apply();
        int remandTaskCount = TaskCounter.getRemandTaskCount();
        getEditor().putInt(key, remandTaskCount).apply();
        return remandTaskCount;
    }

    private static SharedPreferences.Editor getEditor() {
        return preferences.edit();
    }

    /**
     * Same effect as clear(): removes every key in the file.
     */
    public static void deleteCurrent() {
        getEditor().clear().apply();
    }

    /**
     * Goes through getUnReadCount, so an unseen key is first initialized to 0 and this returns 1.
     */
    public static int increase(String key) {
        int count = getUnReadCount(key);
        ++count;
        SharedPreferences.Editor editor = getEditor();
        editor.putInt(key, count);
        editor.apply();
        return count;
    }

    /**
     * task-feed is only marked clean, and 0 is returned. For other keys the returned value can go
     * negative while the stored count is clamped: a stored 0 returns -1 and keeps 0.
     */
    public static int decrease(String key) {
        int result = 0;
        if (key.equals("task-feed")) {
            getEditor().putBoolean(key, true).apply();
        } else {
            int count = getUnReadCount(key);
            result = --count;
            SharedPreferences.Editor editor = getEditor();
            if (count < 0) {
                count = 0;
            }
            editor.putInt(key, count);
            editor.apply();
        }
        return result;
    }

    /**
     * Always 0 for task-feed and for keys with no stored timestamp.
     */
    public static long lastUpdateTime(String key) {
        return (!key.equals("task-feed") && preferences.contains(getLastTimeKey(key))) ?
                preferences.getLong(getLastTimeKey(key), 0) : 0;
    }

    public static void updateLastUpdatedTime(String key) {
        SharedPreferences.Editor editor = getEditor();
        editor.putLong(getLastTimeKey(key), System.currentTimeMillis());
        editor.apply();
    }

    @NonNull
    private static String getLastTimeKey(String key) {
        return key + SUFFIX_TIME;
    }

    public static void clearUnReadCount(String key) {
        if (key.equals("task-feed")) {
            getEditor().putBoolean(key, true).apply();
        } else {
            getEditor().putInt(key, 0).apply();
        }

    }

    public static void clearLastUpdatedTime(String key) {
        if (key.equals("task-feed")) {
            // For task-feed, clearing means stamping now, which makes getUnReadCount return 0 for
            // the rest of the day. Other keys are reset to 0.
            getEditor().putLong(getLastTimeKey(key), System.currentTimeMillis()).apply();
        } else {
            getEditor().putLong(getLastTimeKey(key), 0l).apply();
        }
    }

    public static void clear() {
        preferences.edit().clear().apply();
    }

    public static int getAllUnReadCount() {
        // Sums the three ordinary feeds and task-feed; each call may write defaults, as
        // getUnReadCount does.
        return getUnReadCount("comment-feed")
                + getUnReadCount("flower-feed")
                + getUnReadCount("like-feed")
                + getUnReadCount("task-feed");
    }
}
