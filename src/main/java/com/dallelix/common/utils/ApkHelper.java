package com.dallelix.common.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;

/**
 * Downloads an APK and hands it to the package installer.
 */
public class ApkHelper {

    public static RequestCall buildADownloadRequest(String url) {
        return OkHttpUtils.get().url(url).build();
    }

    public static void downLoadFileWithRequest(RequestCall request, FileCallBack callBack) {
        request.execute(callBack);
    }

    public static void installApk(Activity activity, int requestCode, File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        activity.startActivityForResult(intent, requestCode);
    }
}
