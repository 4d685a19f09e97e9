/*
 * Builds the app's storage paths from the cache dir that PathUtils supplies, creating each
 * directory with FileUtils.createPath before returning its absolute path. When PathUtils gives no
 * cache dir, each creator returns an empty string, and callers test for that with
 * TextUtils.isEmpty. getAvailableMediaFolder prefers the public Pictures folder and falls back to
 * the base dir. deleteFileInApp removes a named file from that same base dir, where
 * CameraDialogHelper keeps its photo files.
 */
package com.dallelix.common.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.orhanobut.logger.Logger;

import java.io.File;

public class AppPathUtils {
    private static final String logTag = AppPathUtils.class.getSimpleName();
    public static final String SMALL_TEMP_PHOTO_PATH = "/.small_";

    /**
     * 创建以应用包名的文件夹
     *
     * @param context 上下文
     */
    public static String createDirWithAppPackageName(Context context) {
        // The empty string stays the result when no cache dir exists, so an empty return means
        // nothing was created.
        String appBaseDirPath = "";
        File parentDir = PathUtils.getAvailableCacheDir(context);
        if (parentDir != null) {
            String packageName = context.getPackageName();
            // The base path is the cache dir itself with no subfolder, so files named by
            // CameraDialogHelper sit directly in it.
            appBaseDirPath = parentDir.getAbsolutePath();
            Logger.i(logTag, "File utils create dir : " + appBaseDirPath);
            FileUtils.createPath(appBaseDirPath);
        }
        return appBaseDirPath;
    }

    /**
     * 获取可能的媒体文件夹{优先公共文件夹/Pictures}
     * @param context
     * @return 如果无法获取到系统Pictures路径将会返回应用目录路径
     */
    public static String getAvailableMediaFolder (Context context) {
        File picPathFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // Both conditions must hold: EnvUtils must report a card and Pictures must be non-null.
        // Otherwise the result is the base dir, which may be empty.
        if (EnvUtils.hasSdcard() && picPathFile != null) {
            return picPathFile.getAbsolutePath();
        } else {
            return createDirWithAppPackageName(context);
        }
    }

    /**
     * 创建以应用包名的文件夹
     *
     * @param context 上下文
     */
    public static String createAudioDirWithAppPackageName(Context context) {
        String appBaseDirPath = "";
        File parentDir = PathUtils.getAvailableCacheDir(context);
        if (parentDir != null) {
            String packageName = context.getPackageName();
            // Same base dir plus an "audio" child, e.g. <cache>/audio.
            appBaseDirPath = parentDir.getAbsolutePath() + "/audio";
            Logger.i(logTag, "File utils create dir : " + appBaseDirPath);
            FileUtils.createPath(appBaseDirPath);
        }
        return appBaseDirPath;
    }

    /**
     * Alias for the temp-dir creator, so both calls give the same path.
     */
    public static String getTempDir(Context context) {
        return createTempDirWithAppPackageName(context);
    }

    /**
     * 创建以应用包名的文件夹
     * @param context 上下文
     */
    public static String createTempDirWithAppPackageName(Context context) {
        String appBaseDirPath = "";
        File parentDir = PathUtils.getAvailableCacheDir(context);
        if (parentDir != null) {
            String packageName = context.getPackageName();
            // For a package a.b the path is <cache>/a.b/temp.
            appBaseDirPath = parentDir.getAbsolutePath() + "/" + packageName + "/temp";
            Logger.i(logTag, "File utils create dir : " + appBaseDirPath);
            FileUtils.createPath(appBaseDirPath);
        }
        return appBaseDirPath;
    }

    public static boolean deleteFileInApp (Context context, String fileName) {
        // False comes back both when no base dir exists and when File.delete fails, including a
        // missing file.
        String avatarSrcDir = AppPathUtils.createDirWithAppPackageName(context);
        if (TextUtils.isEmpty(avatarSrcDir)) {
            return false;
        }
        File srcPhotoFile = new File(avatarSrcDir, fileName);
        return srcPhotoFile.delete();
    }

}
