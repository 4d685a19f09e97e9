package com.garderex.peach.controller.game.fragment;

import android.view.View;

class GameFragment$2 implements View.OnClickListener {
    GameFragment$2(GameFragment aThis) {
        fragment = aThis;
    }

    final GameFragment fragment;

    @Override
    public void onClick(View view) {
        fragment.requestRefreshList();
    }
}
