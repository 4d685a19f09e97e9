package com.garderex.peach.controller.game.fragment;

import android.view.View;

class GameFragment$1 implements View.OnClickListener {
    GameFragment$1(GameFragment aThis) {
        fragment = aThis;
    }

    final GameFragment fragment;

    @Override
    public void onClick(View v) {
        fragment.closePage();
    }
}
