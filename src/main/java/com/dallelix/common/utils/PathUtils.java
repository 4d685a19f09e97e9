package com.dallelix.common.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class PathUtils {

    /**
     * The external cache dir when the SD card is mounted, else the internal one; null when neither
     * can be had.
     */
    public static File getAvailableCacheDir(Context context) {
        File dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getExternalCacheDir();
        }
        return dir != null ? dir : context.getCacheDir();
    }
}
