package com.garderex.peach.controller.game.manager;

import com.afollestad.materialdialogs.MaterialDialog;

class GameDownloader$4 implements Runnable {
    final GameDownloader downloader;
    final MaterialDialog dialog;

    GameDownloader$4(GameDownloader downloader, MaterialDialog dialog) {
        this.downloader = downloader;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        downloader.downloadFile(dialog);
    }
}
