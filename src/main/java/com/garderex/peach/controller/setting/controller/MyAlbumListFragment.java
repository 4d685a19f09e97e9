/*
 * Fills BaseAlbumListFragment's hooks for the signed-in user's collected albums: a toolbar title,
 * a list configuration, and an AlbumLoader built with the user's object id and the "collection"
 * type, which getType also reports.
 */
package com.garderex.peach.controller.setting.controller;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.dallelix.common.BaseDataLoader;
import com.garderex.peach.R;
import com.garderex.peach.common.controller.BaseListPage;
import com.garderex.peach.common.view.ToolbarView;
import com.garderex.peach.controller.album.fragment.AlbumLoader;
import com.garderex.peach.controller.album.fragment.BaseAlbumListFragment;
import com.garderex.peach.model.User;

/**
 * The albums the current user has collected.
 */
public class MyAlbumListFragment extends BaseAlbumListFragment {

    public static MyAlbumListFragment instance() {
        return new MyAlbumListFragment();
    }

    @Override
    public ToolbarView configureToolbar(View toolbarHolder) {
        ToolbarView toolbarView = super.configureToolbar(toolbarHolder);
        toolbarView.setTvToolbarTitle(getString(R.string.title_fragment_my_album_list));
        return toolbarView;
    }

    @Override
    protected BaseListPage.BaseListArgument configureList() {
        // The same action as AlbumLoader's "collection" loader, which listens on it for paging.
        return BaseListPage.BaseListArgument.configure(5, "peach.intent.action.MY_LIST_ALBUM");
    }

    @Override
    protected BaseDataLoader getDataLoaderInstance(Bundle args) {
        // mListener must be a Context, such as the hosting activity, or this cast throws
        // ClassCastException.
        return AlbumLoader.instance((Context) mListener, User.current().getObjectId(), "collection");
    }

    @Override
    public String getType() {
        // This string matches the type given to AlbumLoader above, so the two must change
        // together.
        return "collection";
    }
}
