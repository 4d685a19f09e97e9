/*
 * Base class for the album grid tabs: a three-column paged list. Subclasses supply the tab id, the
 * data loader, the list arguments and whether an ad header is shown. initAdapter wraps an
 * AlbumAdapter in a PageRecyclerViewAdapter that uses the grid manager, and adds an HViewHolder
 * header when requested. initListView then installs that same manager and a grid divider on the
 * list. Tapping an album counts a read, opens image albums in PhotoActivity and sends other types
 * through VideoActivity.fetchVideo.
 */
package com.garderex.peach.controller.album.fragment.tab;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.ViewStubCompat;
import android.view.LayoutInflater;
import android.view.View;

import com.dallelix.common.view.DivierGridItemDecoration;
import com.garderex.peach.R;
import com.garderex.peach.common.controller.NormalListFragment;
import com.garderex.peach.common.event.AlbumGridFragmentEvent;
import com.garderex.peach.common.utils.NoDataViewStub;
import com.garderex.peach.common.view.PageRecyclerViewAdapter;
import com.garderex.peach.common.view.ToolbarView;
import com.garderex.peach.controller.MainActivity;
import com.garderex.peach.controller.album.fragment.AlbumListActivity;
import com.garderex.peach.controller.album.fragment.PhotoActivity;
import com.garderex.peach.controller.album.fragment.VideoActivity;
import com.garderex.peach.controller.album.view.AlbumAdapter;
import com.garderex.peach.controller.album.view.HViewHolder;
import com.garderex.peach.model.Album;

import java.util.ArrayList;

public abstract class AlbumGridFragment extends NormalListFragment {
    /**
     * Created in initAdapter and reused in initListView, so initAdapter has to run first for the
     * list to get a manager.
     */
    private GridLayoutManager gridLayoutManager;

    protected abstract int getTab();

    protected abstract boolean hasADView();

    /**
     * Callbacks that the adapter and the header call for album taps and the "more" action.
     */
    public interface AlbumInterface {
        void clickAlbum(Album album);

        void clicMore();

    }

    @Override
    public ToolbarView configureToolbar(View fragmentView) {
        return null;
    }

    @Override
    protected NoDataViewStub configureEmptyViewHolder(ViewStubCompat emptyViewStub) {
        return new NoDataViewStub.Builder(emptyViewStub).title(getString(R.string.no_data))
                .content(getString(R.string.click_to_refresh)).btnTxt(R.string.refresh)
                .onClickExtra(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestRefreshList();
                    }

                }).build();
    }

    @Override
    public boolean onRegisterNormalEvent() {
        return true;
    }

    @Override
    protected void initAdapter() {
        AlbumInterface albumInterface = new AlbumInterface() {
            @Override
            public void clickAlbum(Album album) {
                album.updateReadCount();
                // The type is compared exactly with "image"; any other value is treated as a video
                // album.
                if (album.getType().equals("image")) {
                    PhotoActivity.instance(getContext(), album);

                } else {
                    // Passing false lets fetchVideo retry once on failure.
                    VideoActivity.fetchVideo(AlbumGridFragment.this, album, false);
                }
            }

            @Override
            public void clicMore() {
                AlbumListActivity.instance(getContext(), 1);

            }

        };

        AlbumAdapter adapter = new AlbumAdapter(getContext(), new ArrayList<Album>(), albumInterface, ((MainActivity) getActivity()).getDefaultImageLoader(),
                R.layout.item_album_grildview, "");

        gridLayoutManager = new GridLayoutManager(getContext(), 3);//返回一个指定跨度的Manager，默认垂直排列
        this.adapter = new PageRecyclerViewAdapter(getContext(), gridLayoutManager, adapter);

        if (hasADView()) {
            // The header has its own callback: album taps do nothing, and "more" opens the album
            // list like the grid's own callback.
            adHolder = new HViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.component_album_list_header, null, false), new AlbumInterface() {
                @Override
                public void clickAlbum(Album album) {
                }

                @Override
                public void clicMore() {
                    AlbumListActivity.instance(getContext(), 1);
                }

            });
            // The header is added first and then bound to load its content.
            this.adapter.addHeader(adHolder.itemView);
            adHolder.bind();
        }
    }

    /**
     * Set only when hasADView is true; requestRefreshList checks the same flag before using it.
     */
    private HViewHolder adHolder;

    @Override
    protected void requestRefreshList() {
        super.requestRefreshList();

        if (hasADView()) {
            // Rebinding makes a pull-to-refresh reload the ad header together with the list.
            adHolder.bind();
        }
    }

    @Override
    protected void initListView() {
        super.initListView();
        listView.setLayoutManager(gridLayoutManager);
        listView.addItemDecoration(new DivierGridItemDecoration(getContext()));
    }

    public void onEventMainThread(AlbumGridFragmentEvent event) {
        switch (event.getType()) {
            case AlbumGridFragmentEvent.TYPE_OPEN_ALBUM:
                throw new IllegalArgumentException();
            case AlbumGridFragmentEvent.TYPE_REFRESH:
                throw new IllegalArgumentException();
            default:
                throw new IllegalArgumentException("wrong AlbumGridFragmentEventType");
        }
    }


}
