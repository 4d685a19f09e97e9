package com.garderex.peach.controller.game.manager;

import android.support.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

class GameDownloader$3 implements MaterialDialog.SingleButtonCallback {
    final GameDownloader downloader;

    GameDownloader$3(GameDownloader downloader) {
        this.downloader = downloader;
    }

    @Override
    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
        dialog.dismiss();

        if (downloader.listener != null) {
            downloader.listener.cancel();
        }
    }
}
