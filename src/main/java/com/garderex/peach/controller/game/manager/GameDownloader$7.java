package com.garderex.peach.controller.game.manager;

import com.garderex.peach.model.Callback;
import com.garderex.peach.model.Game;
import com.orhanobut.logger.Logger;

class GameDownloader$7 implements Callback<Game> {
    final GameDownloader downloader;

    GameDownloader$7(GameDownloader downloader) {
        this.downloader = downloader;
    }

    @Override
    public void failure(int requestCode, String msg) {
        Logger.d("increment download count fail");
    }

    @Override
    public void success(Game game) {
        onIncrementSuccess(game);
    }

    public void onIncrementSuccess(Game game) {
        Logger.d("increment download count success");
    }
}
