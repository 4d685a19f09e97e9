/*
 * Gets a photo from the camera or gallery for an Activity or Fragment and delivers it as a private
 * temp copy. The chooser launches an intent tagged with request code 0 or 1, and the host must
 * forward its onActivityResult here. The result router then resolves the photo's file, optionally
 * sends it to a crop activity (code 2), and stores the cropped bitmap as a compressed JPEG.
 * Successful routes end in copyToTempAndDone, which passes a fresh timestamped copy to
 * Callback.done. The camera and crop steps share the single file named by getSrcPhotoAbsolutePath.
 */
package com.dallelix.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.io.IOException;

public class CameraDialogHelper {

    /**
     * The launchers and onActivityResult share these codes, so the host should not use 0–2 for its
     * own requests.
     */
    public static final int REQUEST_TO_APPLY_ANCHOR_CAMERA = 0;
    public static final int REQUEST_TO_APPLY_ANCHOR_ALBUM = 1;
    public static final int REQUEST_TO_APPLY_ANCHOR_ZOOM = 2;
    /**
     * The cropped output file lives in the app base dir and is deleted and rewritten on each crop.
     */
    public static final String PHOTO_COMPRESSED_PATH = ".small_photo_compressed_path.jpg";

    private static final String logTag = CameraDialogHelper.class.getSimpleName();

    public static void showPhotoSourceDialog(final Activity activity) {
        new MaterialDialog.Builder(activity)
                .items("相机", "相册")
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        // Index 0 is the first item, the camera; any other index opens the
                        // gallery.
                        if (which == 0) {
                            // The camera writes to one fixed file, so each capture replaces the
                            // last one, and returnCameraPhoto and the crop step read that same
                            // path.
                            File photo = new File(getSrcPhotoAbsolutePath(activity));
                            CameraUtils.sendCameraIntent(activity, photo, REQUEST_TO_APPLY_ANCHOR_CAMERA);
                        } else {
                            CameraUtils.sendGalleryIntent(activity, REQUEST_TO_APPLY_ANCHOR_ALBUM);
                        }
                    }
                })
                .show();
    }

    public static void showPhotoSourceDialog(final Fragment fragment) {
        new MaterialDialog.Builder(fragment.getActivity())
                .items("相机", "相册")
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        if (which == 0) {
                            File photo = new File(getSrcPhotoAbsolutePath(fragment.getActivity()));
                            CameraUtils.sendCameraIntent(fragment, photo, REQUEST_TO_APPLY_ANCHOR_CAMERA);
                        } else {
                            CameraUtils.sendGalleryIntent(fragment, REQUEST_TO_APPLY_ANCHOR_ALBUM);
                        }
                    }
                })
                .show();
    }

    public interface Callback {
        void done(String path);
    }

    public static void onActivityResult(
            Fragment fragment,
            int requestCode,
            boolean isZoomNeeded,
            Intent data,
            final Callback callback) {
        // Every branch below needs the host activity for paths, toasts or intents, so a detached
        // fragment is rejected up front.
        if (fragment.getActivity() == null) {
            throw new IllegalArgumentException("can not start before fragment is attached to activity");
        }
        switch (requestCode) {
            case REQUEST_TO_APPLY_ANCHOR_CAMERA:
                onRequestCameraPhotoReturn(fragment, isZoomNeeded, callback);
                break;
            case REQUEST_TO_APPLY_ANCHOR_ALBUM:
                //选择相册中的图片返回
                onRequestAlbumPhotoReturn(fragment, isZoomNeeded, data, callback);
                break;
            case REQUEST_TO_APPLY_ANCHOR_ZOOM:
                //截取图片的返回
                onRequestZoomPhotoReturn(fragment.getActivity(), data, callback);
                break;
            // Results with other codes are ignored, so the host may forward all of its results
            // here.
            default:
                break;
        }
    }

    public static void onActivityResult(
            Activity activity,
            int requestCode,
            boolean isZoomNeeded,
            Intent data,
            Callback callback) {
        switch (requestCode) {
            case REQUEST_TO_APPLY_ANCHOR_CAMERA:
                onRequestCameraPhotoReturn(activity, isZoomNeeded, callback);
                break;
            case REQUEST_TO_APPLY_ANCHOR_ALBUM:
                //选择相册中的图片返回
                onRequestAlbumPhotoReturn(activity, isZoomNeeded, data, callback);
                break;
            case REQUEST_TO_APPLY_ANCHOR_ZOOM:
                //截取图片的返回
                onRequestZoomPhotoReturn(activity, data, callback);
                break;
            default:
                break;
        }
    }

    public static void onRequestAlbumPhotoReturn(Fragment fragment, boolean isZoomNeeded, Intent data, Callback callback) {
        // The gallery's picked Uri arrives in the result intent's data.
        Uri localUri = data.getData();
        String photoPath = CameraUtils.getCameraPhotoPathByAndroidVersion(localUri, fragment.getActivity());
        // The path must be non-empty and point to an existing file. Otherwise the user sees a
        // toast and the callback is never called.
        if (CameraUtils.isCameraPhotoPathValidate(photoPath)) {
            // 如果路径有效
            if (isZoomNeeded && CameraUtils.canZoomPhoto(fragment.getActivity())) {
                zoomAlbumPhoto(localUri, photoPath, fragment);
            } else {
                //不需要裁剪
                copyToTempAndDone(fragment.getContext(), callback, photoPath);
            }
        } else {
            ToastHelper.sendMsg(fragment.getActivity(), "选择图片异常");
        }
    }

    public static void onRequestAlbumPhotoReturn(Activity activity, boolean isZoomNeeded, Intent data, Callback callback) {
        Uri localUri = data.getData();
        String photoPath = CameraUtils.getCameraPhotoPathByAndroidVersion(localUri, activity);
        if (CameraUtils.isCameraPhotoPathValidate(photoPath)) {
            // 如果路径有效
            if (isZoomNeeded && CameraUtils.canZoomPhoto(activity)) {
                zoomAlbumPhoto(localUri, photoPath, activity);
            } else {
                //不需要裁剪
                copyToTempAndDone(activity, callback, photoPath);
            }
        } else {
            ToastHelper.sendMsg(activity, "选择图片异常");
        }
    }

    /**
     * 裁剪相册中选择的照片, 4.4及以上系统的document uri改用图片文件路径的uri进行裁剪
     *
     * @param localThumbnailUri  path uri
     * @param photoPath
     * @param fragment
     */
    private static void zoomAlbumPhoto(Uri localThumbnailUri, String photoPath, Fragment fragment) {
        // On KitKat and later a document Uri is replaced by a file Uri of the resolved path before
        // it is handed to the crop activity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT &&
                DocumentsContract.isDocumentUri(fragment.getActivity(), localThumbnailUri)) {
            CameraUtils.startPhotoZoom(fragment, Uri.fromFile(new File(photoPath)), REQUEST_TO_APPLY_ANCHOR_ZOOM);
        } else {
            CameraUtils.startPhotoZoom(fragment, localThumbnailUri, REQUEST_TO_APPLY_ANCHOR_ZOOM);
        }
    }

    private static void zoomAlbumPhoto(Uri localThumbnailUri, String photoPath, Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT &&
                DocumentsContract.isDocumentUri(activity, localThumbnailUri)) {
            CameraUtils.startPhotoZoom(activity, Uri.fromFile(new File(photoPath)), REQUEST_TO_APPLY_ANCHOR_ZOOM);
        } else {
            CameraUtils.startPhotoZoom(activity, localThumbnailUri, REQUEST_TO_APPLY_ANCHOR_ZOOM);
        }
    }

    public static void onRequestCameraPhotoReturn(
            Activity activity, boolean isZoomNeeded, Callback callback) {
        // The crop activity reads the fixed camera file; its result returns later under code 2.
        if (isZoomNeeded && CameraUtils.canZoomPhoto(activity)) {
            File file = new File(getSrcPhotoAbsolutePath(activity));
            CameraUtils.startPhotoZoom(activity, Uri.fromFile(file), REQUEST_TO_APPLY_ANCHOR_ZOOM);
        } else {
            returnCameraPhoto(activity, callback);
        }
    }

    public static void onRequestCameraPhotoReturn(
            Fragment fragment, boolean isZoomNeeded, Callback callback) {
        if (isZoomNeeded && CameraUtils.canZoomPhoto(fragment.getActivity())) {
            File file = new File(getSrcPhotoAbsolutePath(fragment.getActivity()));
            CameraUtils.startPhotoZoom(fragment, Uri.fromFile(file), REQUEST_TO_APPLY_ANCHOR_ZOOM);
        } else {
            returnCameraPhoto(fragment.getActivity(), callback);
        }
    }

    /**
     * 获得相机返回的photoPath,复制到临时目录后回调
     *
     * @param activity
     * @param callback
     */
    private static void returnCameraPhoto(Activity activity, Callback callback) {
        // The path read here is the one the camera intent was given as its output.
        String photoPath = getSrcPhotoAbsolutePath(activity);
        if (TextUtils.isEmpty(photoPath)) {
            ToastHelper.sendMsg(activity, "选择图片异常");
        } else {
            Logger.i("camera source path" + photoPath);
            copyToTempAndDone(activity, callback, photoPath);
        }
    }

    /**
     * 处理裁剪图片返回的结果
     *
     * @param context
     * @param data
     */
    public static void onRequestZoomPhotoReturn(Context context, Intent data, Callback callback) {
        // With no extras, for example when the crop is cancelled, the callback gets null, so
        // callbacks must handle a null path.
        if (!hasIntentExtras(data)) {
            callback.done(null);
        } else {
            // The crop intent sets return-data, so the cropped 340x340 image comes back as a
            // Bitmap in the "data" extra.
            Bitmap photo = data.getExtras().getParcelable("data");
            // The previous cropped file is removed before this one is written.
            AppPathUtils.deleteFileInApp(context, PHOTO_COMPRESSED_PATH);
            String photoDir = AppPathUtils.createDirWithAppPackageName(context);
            // If no base dir can be made, nothing is written and the callback is not called.
            if (!TextUtils.isEmpty(photoDir)) {
                File file = new File(photoDir, PHOTO_COMPRESSED_PATH);
                try {
                    CompressPictureUtil.compressbitmap(photo, file);
                } catch (IOException e) {
                    // The failure is only logged, and the copy below still runs on whatever file
                    // is at the path.
                    Logger.t(logTag).e(e, "save cropped photo");
                }
                // This is the same file that the compressor was given.
                String photoPath = photoDir + "/" + PHOTO_COMPRESSED_PATH;
                Logger.t(logTag).d("avatar Path is : " + photoPath);
                copyToTempAndDone(context, callback, photoPath);
            }
        }
    }

    private static boolean hasIntentExtras(Intent data) {
        return data != null && data.getExtras() != null;
    }

    @NonNull
    public static String getSrcPhotoAbsolutePath(Context context) {
        // The fixed name keeps the camera launcher, the crop launcher and returnCameraPhoto on one
        // file.
        return AppPathUtils.createDirWithAppPackageName(context) + "/live_anchor_image.jpg";
    }

    private static void copyToTempAndDone(Context context, Callback callback, String srcFilePath) {
        // The name joins the temp dir, "/temp" and the current millis, e.g.
        // <cache>/<pkg>/temp/temp12345, so each delivery gets its own file that later captures
        // don't overwrite.
        String tempPhotoPath = AppPathUtils.createTempDirWithAppPackageName(context) + "/temp" + System.currentTimeMillis();
        FileUtils.cp(new File(srcFilePath), new File(tempPhotoPath));
        callback.done(tempPhotoPath);
    }
}
