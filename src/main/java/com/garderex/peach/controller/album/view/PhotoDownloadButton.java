/*
 * Inflates a fixed layout into a RelativeLayout and, through fetchBitmapAndSave, downloads one
 * photo into the configured storage folder and registers it with the system gallery. The call
 * first builds the target path as folder + "/" + photoName + ".jpg". It stops with a toast when
 * the folder is empty or that file already exists. Otherwise Glide downloads the URL, with a fixed
 * query suffix, to a cache file; the anonymous target then copies that file, inserts it into
 * MediaStore, broadcasts a media scan and shows a toast. The context must be an Activity, because
 * the target size is read from the screen.
 */
package com.garderex.peach.controller.album.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.dallelix.common.utils.EnvUtils;
import com.dallelix.common.utils.FileUtils;
import com.dallelix.common.utils.ToastHelper;
import com.garderex.peach.R;
import com.garderex.peach.common.utils.SettingUtils;

import java.io.File;
import java.io.FileNotFoundException;

public class PhotoDownloadButton extends RelativeLayout {
    private static final String TAG = PhotoDownloadButton.class.getSimpleName();

    public PhotoDownloadButton(Context context) {
        this(context, null);
    }

    public PhotoDownloadButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoDownloadButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.component_photo_download_button, this, true);
    }

    /**
     * photoName is both the file name and the suffix of the MediaStore title. A second call with
     * the same name therefore hits the exists check and does not download again.
     */
    public void fetchBitmapAndSave(String url, final String photoName) {
        if (getContext() == null) return;
        String SDPath = SettingUtils.getDefaultPhotoStorePath(getContext());
        if (TextUtils.isEmpty(SDPath)) {
            ToastHelper.sendMsg(getContext(), "存储路劲出错");
            return;
        }
        // For example, folder /sdcard/x and photoName "a1" give /sdcard/x/a1.jpg.
        final String filePath = SDPath + "/" + photoName + ".jpg";
        if (new File(filePath).exists()) {
            ToastHelper.sendMsg(getContext(), "图片已经下载好了");
            return;
        }
        ToastHelper.sendMsg(getContext(), "正在下载图片");

        // The suffix is joined with "?", so url is expected to carry no query string of its own.
        final String downloadPath = url + "?imageView2/2/w/1080/h/1080/q/80%7Cwatermark/1/dissolve/80/ws/0.15/image/aHR0cDovL2FjLWVrb2VqNGF3LmNsb3VkZG4uY29tL2EwMDI4NjNjNDFjZDc5MDQucG5n";

        // downloadOnly with a SimpleTarget<File> hands back Glide's cached file rather than a
        // decoded bitmap; the screen width and height only size the request.
        SimpleTarget<File> target = new SimpleTarget<File>(EnvUtils.getScreenWidth((Activity) getContext()), EnvUtils.getScreenHeight((Activity) getContext())) {
            @Override
            public void onResourceReady(File resource, GlideAnimation glideAnimation) {
                saveToAlbum(resource, glideAnimation);
            }

            public void saveToAlbum(File resource, GlideAnimation<? super File> glideAnimation) {
                // The copy at filePath is the kept file, while insertImage reads
                // resource.getPath(), the Glide cache file. A failed insert is only printed, and
                // the broadcast and toast still follow.
                FileUtils.cp(resource, new File(filePath));
                try {
                    MediaStore.Images.Media.insertImage(getContext().getContentResolver(), resource.getPath(), "露露_pic_" + photoName, "");
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                // 通知图库更新
                getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + SDPath)));
                ToastHelper.sendMsg(getContext(), "图片已经下载好了，请到相册中的 lulu 目录中查看");

            }
        };
        // Glide.with(getContext()) ties the download to that context's lifecycle.
        Glide.with(getContext())
                .load(downloadPath)
                .downloadOnly(target);
    }
}
