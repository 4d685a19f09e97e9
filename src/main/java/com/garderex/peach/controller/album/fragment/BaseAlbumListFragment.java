/*
 * Base for album list screens: it sets up an empty-state view with a refresh button, a list with
 * dividers, and an album adapter whose item clicks open the album. Image albums open in
 * PhotoActivity, and all other types go through VideoActivity.fetchVideo, each after the album's
 * read count is updated. Subclasses supply the type string handed to the adapter.
 */
package com.garderex.peach.controller.album.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.ViewStubCompat;
import android.view.View;

import com.dallelix.common.view.DividerItemDrawableDecoration;
import com.garderex.peach.R;
import com.garderex.peach.common.PeachApplication;
import com.garderex.peach.common.controller.NormalListFragment;
import com.garderex.peach.common.utils.NoDataViewStub;
import com.garderex.peach.common.view.PageRecyclerViewAdapter;
import com.garderex.peach.controller.album.fragment.tab.AlbumGridFragment;
import com.garderex.peach.controller.album.view.AlbumAdapter;
import com.garderex.peach.model.Album;

import java.util.ArrayList;

public abstract class BaseAlbumListFragment extends NormalListFragment {

    @Override
    protected NoDataViewStub configureEmptyViewHolder(ViewStubCompat stub) {
        NoDataViewStub.Builder builder = new NoDataViewStub.Builder(stub)
                .title(R.string.no_data)
                .content(R.string.conversation_not_refresh_toast)
                .btnTxt(R.string.refresh)
                .onClickExtra(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Retries loading from the empty state.
                        requestRefreshList();
                    }
                });
        return builder.build();
    }

    @Override
    protected void initAdapter() {
        AlbumAdapter mAdapter = new AlbumAdapter(getContext(), new ArrayList<Album>(), new AlbumGridFragment.AlbumInterface() {
            @Override
            public void clicMore() {

            }

            @Override
            public void clickAlbum(final Album album) {
                // The read count is updated before opening, for both image and video albums.
                album.updateReadCount();
                // Only the exact string "image" opens the photo viewer; any other type is treated
                // as video.
                if (album.getType().equals("image")) {
                    PhotoActivity.instance(getContext(), album);
                } else {
                    VideoActivity.fetchVideo(BaseAlbumListFragment.this,album, false);
                }
            }
        }, PeachApplication.getInstance().getDefaultImageLoader(), R.layout.item_album_list_view, getType());
        // The album adapter is wrapped in a paging adapter built on the list's layout manager and
        // stored in the base class's adapter field.
        adapter = new PageRecyclerViewAdapter(getContext(), listView.getLayoutManager(), mAdapter);
    }

    @Override
    protected void initListView() {
        super.initListView();
        // Added after the base setup so that the divider goes on the list the base class created.
        listView.addItemDecoration(new DividerItemDrawableDecoration(
                (Context) mListener, false, false, 1, getDividerInset(), getDividerDrawable()));
    }

    private Drawable getDividerDrawable() {
        return ContextCompat.getDrawable(getContext(), R.drawable.drawable_list_divider);
    }

    private int getDividerInset() {
        // The dimension is truncated to whole pixels.
        return (int) getContext().getResources().getDimension(R.dimen.spacing_xLarge);
    }

    public abstract String getType();
}
