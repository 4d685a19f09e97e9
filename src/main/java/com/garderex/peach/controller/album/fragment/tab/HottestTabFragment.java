/*
 * Hottest album tab. It has no ad header, builds its list arguments from 3 and its own action
 * string, and loads albums with the "hottest" key.
 */
package com.garderex.peach.controller.album.fragment.tab;

import android.content.Context;
import android.os.Bundle;

import com.dallelix.common.BaseDataLoader;
import com.garderex.peach.common.controller.BaseListPage;
import com.garderex.peach.controller.album.fragment.AlbumLoader;

public class HottestTabFragment extends AlbumGridFragment {
    @Override
    protected int getTab() {
        return TabViewPagerAdapter.TAB_HOTTEST;

    }

    @Override
    protected boolean hasADView() {
        return false;
    }

    @Override
    protected BaseListPage.BaseListArgument configureList() {

        return BaseListPage.BaseListArgument.configure(3, "peach.intent.action.GRID_ALBUM_HOTTEST");
    }

    @Override
    protected BaseDataLoader getDataLoaderInstance(Bundle savedInstanceState) {
        // mListener is cast to Context, so the listener has to be a Context such as the hosting
        // activity.
        return AlbumLoader.instance((Context) mListener, null, "hottest");
    }
}
