package com.garderex.peach.controller.game.manager;

import android.support.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.orhanobut.logger.Logger;

class GameDownloader$1 implements MaterialDialog.SingleButtonCallback {
    final GameDownloader downloader;

    GameDownloader$1(GameDownloader downloader) {
        this.downloader = downloader;
    }

    @Override
    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
        Logger.t(GameDownloader.TAG).i("download task has been canceled");

        downloader.cancelled = true;

        // for stop okhttp error
        downloader.request.cancel();

        if (downloader.listener != null) {
            downloader.listener.cancel();
        }
    }
}
