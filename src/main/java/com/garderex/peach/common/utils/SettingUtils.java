/*
 * Reads and writes two app settings in the default SharedPreferences. The photo store path falls
 * back to the media folder from AppPathUtils when unset, and the notification switch falls back to
 * true.
 */
package com.garderex.peach.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dallelix.common.utils.AppPathUtils;

public class SettingUtils {

    public static final String PREF_PHOTO_STORE_PATH = "pref_photo_store_path";
    public static final String PREF_ENABLE_NOTIFICATION = "pref_enable_notification";

    public static String getDefaultPhotoStorePath(Context context) {
        // The fallback folder is computed on every call, even when a stored path exists.
        String defaultPath = AppPathUtils.getAvailableMediaFolder(context);
        SharedPreferences pref = getPreferences(context);
        String path = pref.getString(PREF_PHOTO_STORE_PATH, defaultPath);
        return path;
    }

    public static void setDefaultPHotoStorePath(Context context, String path) {
        SharedPreferences pref = getPreferences(context);
        // apply writes to disk in the background, but getDefaultPhotoStorePath sees the new value
        // at once.
        pref.edit().putString(PREF_PHOTO_STORE_PATH, path).apply();
    }

    public static boolean isEnableNotification(Context context) {
        SharedPreferences pref = getPreferences(context);
        return pref.getBoolean(PREF_ENABLE_NOTIFICATION, true);
    }

    private static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
