package com.garderex.peach.controller.game.manager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dallelix.common.utils.ApkHelper;
import com.dallelix.common.utils.ToastHelper;
import com.garderex.peach.R;
import com.orhanobut.logger.Logger;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;

import junit.framework.Assert;

class GameDownloader$5 extends FileCallBack {
    final GameDownloader downloader;
    final MaterialDialog dialog;

    GameDownloader$5(GameDownloader downloader, String dirPath, String fileName, MaterialDialog dialog) {
        super(dirPath, fileName);
        this.downloader = downloader;
        this.dialog = dialog;
    }

    @Override
    public void onResponse(Object promisedFile) {
        File file = (File) promisedFile;
        handleDownloadedFile(file);
    }

    @Override
    public void inProgress(float progress) {
        Logger.d("downloading" + progress);
        int currentProgress = (int) (100 * progress);

        if (currentProgress > downloader.lastProgress) {
            downloader.lastProgress = currentProgress;
            GameDownloader.access$3600(downloader, currentProgress, dialog);
        }
    }

    @Override
    public void onError(Request request, Exception e) {
        Logger.t(GameDownloader.TAG).e("onError :" + e.getMessage());

        // The progress dialog closes by itself only at 100 %.
        dialog.dismiss();

        if (!downloader.cancelled) {
            ToastHelper.sendMsg(downloader.activity, downloader.activity.getString(R.string.game_detail_fragment_download_error));
        }

        // clean file for the unfinished file
        downloader.deleteGameFile();

        if (downloader.listener != null) {
            downloader.listener.error();
        }
    }

    public void handleDownloadedFile(File file) {
        Logger.t(GameDownloader.TAG).e("download success");

        Assert.assertNotNull(file);

        downloader.reportDownloadCount();

        downloader.lastProgress = 0;

        ApkHelper.installApk(downloader.activity, 1, file);

        ToastHelper.sendMsg(downloader.activity, downloader.activity.getString(R.string.game_downloader_done_hint));

        if (downloader.listener != null) {
            downloader.listener.finish();
        }
    }
}
