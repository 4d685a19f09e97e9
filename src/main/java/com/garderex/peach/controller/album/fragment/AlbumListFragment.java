/*
 * Configures the general album list: it sets the toolbar title and builds an AlbumLoader with no
 * user id and the "latest" type. With no user id, the loader fetches all albums rather than one
 * user's.
 */
package com.garderex.peach.controller.album.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.dallelix.common.BaseDataLoader;
import com.garderex.peach.R;
import com.garderex.peach.common.controller.BaseListPage;
import com.garderex.peach.common.view.ToolbarView;

public class AlbumListFragment extends BaseAlbumListFragment{

    public static AlbumListFragment instance() {
        return new AlbumListFragment();
    }

    public AlbumListFragment() {
    }

    @Override
    public ToolbarView configureToolbar(View toolbarHolder) {
        ToolbarView toolbarView = super.configureToolbar(toolbarHolder);
        toolbarView.setTvToolbarTitle(getString(R.string.title_fragment_album_list));
        return toolbarView;
    }

    @Override
    protected BaseListPage.BaseListArgument configureList() {
        // Uses the same action string that the loader's broadcast receiver listens on.
        return BaseListPage.BaseListArgument.configure(4, "peach.intent.action.LIST_ALBUM");
    }

    @Override
    protected BaseDataLoader getDataLoaderInstance(Bundle args) {
        return new AlbumLoader((Context) mListener, "peach.intent.action.LIST_ALBUM", null, "latest");
    }

    @Override
    public String getType() {
        // The base class hands this empty type to the album adapter.
        return "";
    }
}
