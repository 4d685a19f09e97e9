/*
 * Keeps small per-object values across app restarts in three private SharedPreferences files: a
 * last fetch time, a last fetch index and a boolean record state, each keyed by the same objectId
 * string. Every method looks up its file through the application context from
 * PeachApplication.getInstance(), so the application instance must exist before any call. Writes
 * use apply(), which updates the in-memory map at once and saves to disk in the background, so a
 * following read sees the new value.
 */
package com.garderex.peach.controller.live.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.garderex.peach.common.PeachApplication;

public class LiveListCache {

    public static final String RECENT_TIME_FETCH_MAP = "recentTimeFetchMap";
    public static final String RECENT_INDEX_FETCH_MAP = "recentIndexFetchMap";

    public static final String RECORD_STATE_MAP = "recordStateMap";

    /**
     * When no time has been saved for objectId, the current time is returned, so a never-fetched
     * object reads as fetched just now.
     */
    public static long getRecentFetchTimeWithObjectId(String objectId) {
        SharedPreferences sharedPreferences = PeachApplication.getInstance().getApplicationContext().getSharedPreferences(RECENT_TIME_FETCH_MAP, Context.MODE_PRIVATE);
        return sharedPreferences.getLong(objectId, System.currentTimeMillis());
    }

    /**
     * Stores the moment of the call, not a caller-supplied time.
     */
    public static void saveRecentFetchTime(String objectId) {
        Context context = PeachApplication.getInstance().getApplicationContext();
        SharedPreferences sharedPreferences = context.getSharedPreferences(RECENT_TIME_FETCH_MAP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(objectId, System.currentTimeMillis());
        editor.apply();
    }

    /**
     * Returns 0 when nothing was saved for objectId.
     */
    public static int getRecentFetchIndexWithObjectId(String objectId) {
        SharedPreferences sharedPreferences = PeachApplication.getInstance().getApplicationContext().getSharedPreferences(RECENT_INDEX_FETCH_MAP, Context.MODE_PRIVATE);
        return sharedPreferences.getInt(objectId, 0);
    }

    public static void saveRecentFetchIndex(String objectId, int index) {
        Context context = PeachApplication.getInstance().getApplicationContext();
        SharedPreferences sharedPreferences = context.getSharedPreferences(RECENT_INDEX_FETCH_MAP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(objectId, index);
        editor.apply();
    }

    /**
     * Returns false when nothing was saved for objectId.
     */
    public static boolean getRecordState(String objectId){
        SharedPreferences sharedPreferences = PeachApplication.getInstance().getApplicationContext().getSharedPreferences(RECORD_STATE_MAP, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(objectId, false);
    }

    public static void setRecordState(String objectId, boolean state){
        Context context = PeachApplication.getInstance().getApplicationContext();
        SharedPreferences sharedPreferences = context.getSharedPreferences(RECORD_STATE_MAP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(objectId, state);
        editor.apply();
    }
}
