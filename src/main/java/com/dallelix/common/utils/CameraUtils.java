/*
 * Starts camera, gallery and crop activities from an Activity or Fragment, and resolves a returned
 * Uri to a file path. Document Uris on KitKat and later go through EnvUtils.getPath. Other Uris go
 * through a MediaStore DATA query, or through the Uri's own path when no cursor comes back.
 * CameraDialogHelper pairs these launchers with canZoomPhoto and isCameraPhotoPathValidate to
 * decide each step.
 */
package com.dallelix.common.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.orhanobut.logger.Logger;

import java.io.File;

/**
 * 相机拍照工具
 *
 */
public class CameraUtils {

    private static final String logTag = CameraUtils.class.getSimpleName();

    /**
     * 相机拍照
     * @param fragment
     * @param file
     * @param requestCode 请求码
     */
    static public void sendCameraIntent(Fragment fragment, File file, int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // EXTRA_OUTPUT is only set when EnvUtils reports a card. Without it the camera writes no
        // file here, and the platform returns only a small thumbnail in the result's extras.
        if (EnvUtils.hasSdcard()) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        }
        fragment.startActivityForResult(intent, requestCode);
    }

    static public void sendCameraIntent(Activity activity, File file, int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (EnvUtils.hasSdcard()) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 调用相册
     * @param fragment
     * @param requestCode
     */
    static public void sendGalleryIntent(Fragment fragment, int requestCode) {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        fragment.startActivityForResult(intent, requestCode);
    }

    static public void sendGalleryIntent(Activity activity, int requestCode) {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        activity.startActivityForResult(intent, requestCode);
    }


    @SuppressLint("NewApi")
    static public String getCameraPath(Context context, Uri uri) {
        String path = null;
        if (uri != null) {
            Cursor cursor = null;
            String[] projection = {MediaStore.Images.Media.DATA};
            // This branch requires SDK above 19, stricter than the KITKAT check used elsewhere. A
            // media document id such as "image:42" gives "42", which is then matched against
            // MediaStore _ID.
            if (Build.VERSION.SDK_INT > 19 && DocumentsContract.isDocumentUri(context, uri)) {
                String wholeID = DocumentsContract.getDocumentId(uri);
                // Split at colon, use second item in the array
                String id = wholeID.split(":")[1];
                cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        projection, MediaStore.Images.Media._ID + "=?", new String[]{id}, null);
            } else {
                // Non-document Uris, such as MediaStore content Uris, are queried directly for
                // their DATA column.
                cursor = context.getContentResolver().query(uri, projection, null, null, null);
            }
            if (cursor != null) {
                try {
                    int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    // No row or no data column leaves the path null.
                    if (column_index >= 0 && cursor.moveToFirst()) {
                        path = cursor.getString(column_index);
                    }
                    cursor.close();
                } catch (NullPointerException e) {
                    Logger.t(logTag).d("get camera path is null");
                }

            } else {
                // With no cursor, the Uri's path is used as the file path as is. Existence is
                // checked later by isCameraPhotoPathValidate, not here.
                File f = new File(uri.getPath());
                if (!f.exists()) {
                }

                if (!TextUtils.isEmpty(f.getAbsolutePath())) {
                    path = f.getAbsolutePath();
                }
            }
        }
        return path;
    }

    /**
     * 裁剪图片方法实现
     *
     * @param uri
     */
    public static void startPhotoZoom(Fragment fragment, Uri uri, int requestCode) {
        Intent intent = buildCropIntent(uri);
        fragment.startActivityForResult(intent, requestCode);
    }

    public static void startPhotoZoom(Activity activity, Uri uri, int requestCode) {
        Intent intent = buildCropIntent(uri);
        activity.startActivityForResult(intent, requestCode);
    }

    @NonNull
    private static Intent buildCropIntent(Uri uri) {
        // The crop result is read by CameraDialogHelper.onRequestZoomPhotoReturn from the "data"
        // extra rather than from a file.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX,outputY 是剪裁图片的宽高
        intent.putExtra("outputX", 340);
        intent.putExtra("outputY", 340);
        // true-->返回数据  false-->返回源地址文件
        intent.putExtra("return-data", true);
        return intent;
    }

    /**
     * 判断是否有裁剪软件
     *
     * @return
     */
    public static boolean canZoomPhoto(Context context) {
        return EnvUtils.hasCropApp(context);
    }

    /**
     * 根据系统版本获取图片路径
     * @param uri
     * @param context
     * @return
     */
    @Nullable
    public static String getCameraPhotoPathByAndroidVersion(Uri uri, Context context) {
        // KitKat document Uris need EnvUtils.getPath; all other Uris, and older SDKs, use the
        // cursor lookup.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
            return EnvUtils.getPath(context, uri);
        } else {
            return CameraUtils.getCameraPath(context, uri);
        }
    }

    /**
     * @param path
     * @return path 并没有被过滤可能会为null 判断 path 是否有效
     */
    public static boolean isCameraPhotoPathValidate(String path) {
        // A null or empty path returns false before any file check.
        return !TextUtils.isEmpty(path) && FileUtils.isFileExists(path);
    }
}
