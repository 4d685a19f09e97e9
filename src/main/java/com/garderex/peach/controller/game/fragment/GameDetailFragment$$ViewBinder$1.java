package com.garderex.peach.controller.game.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class GameDetailFragment$$ViewBinder$1 extends DebouncingOnClickListener {
    final GameDetailFragment$$ViewBinder viewBinder;
    final GameDetailFragment target;

    GameDetailFragment$$ViewBinder$1(GameDetailFragment$$ViewBinder viewBinder, GameDetailFragment target) {
        this.viewBinder = viewBinder;
        this.target = target;
    }

    @Override
    public void doClick(View p0) {
        target.downloadGame();
    }
}
