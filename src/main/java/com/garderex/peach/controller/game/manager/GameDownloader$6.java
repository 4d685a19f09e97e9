package com.garderex.peach.controller.game.manager;

import com.afollestad.materialdialogs.MaterialDialog;

class GameDownloader$6 implements Runnable {
    final GameDownloader downloader;
    final int progress;
    final MaterialDialog dialog;

    GameDownloader$6(GameDownloader downloader, int currentProgress, MaterialDialog dialog) {
        this.downloader = downloader;
        this.progress = currentProgress;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        downloader.applyProgress(progress, dialog);
    }
}
