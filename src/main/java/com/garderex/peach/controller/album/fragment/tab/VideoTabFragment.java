/*
 * Video album tab. It has no ad header, builds its list arguments from 1 and its own action
 * string, and loads albums with the "video" key.
 */
package com.garderex.peach.controller.album.fragment.tab;

import android.content.Context;
import android.os.Bundle;

import com.dallelix.common.BaseDataLoader;
import com.garderex.peach.common.controller.BaseListPage;
import com.garderex.peach.controller.album.fragment.AlbumLoader;

public class VideoTabFragment extends AlbumGridFragment {
    @Override
    protected int getTab() {
        return TabViewPagerAdapter.TAB_VIDEO;
    }

    @Override
    protected boolean hasADView() {
        return false;
    }

    @Override
    protected BaseListPage.BaseListArgument configureList() {

        return BaseListPage.BaseListArgument.configure(1, "peach.intent.action.GRID_ALBUM_VIDEO");
    }

    @Override
    protected BaseDataLoader getDataLoaderInstance(Bundle savedInstanceState) {
        // mListener is cast to Context, so the listener has to be a Context such as the hosting
        // activity.
        return AlbumLoader.instance((Context) mListener, null, "video");
    }
}
