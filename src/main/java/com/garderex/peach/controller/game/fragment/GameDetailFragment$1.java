package com.garderex.peach.controller.game.fragment;

import com.bigkoo.convenientbanner.CBViewHolderCreator;
import com.garderex.peach.controller.game.view.GameDetailBannerHolderView;

class GameDetailFragment$1 implements CBViewHolderCreator {
    GameDetailFragment$1(GameDetailFragment aThis) {
        fragment = aThis;
    }

    final GameDetailFragment fragment;

    @Override
    public Object createHolder() {
        return createBannerHolderView();
    }

    public GameDetailBannerHolderView createBannerHolderView() {
        return new GameDetailBannerHolderView(fragment);
    }
}
