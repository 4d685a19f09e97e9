/*
 * Base for the full-screen photo page: it takes its album from the application's model store by
 * the albumId argument and gives it to a PhotoLoader. The window is made full-screen while the
 * page is resumed and restored when the page pauses.
 */
package com.garderex.peach.controller.album.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.WindowManager;

import com.dallelix.common.BaseDataLoader;
import com.garderex.peach.R;
import com.garderex.peach.common.PeachApplication;
import com.garderex.peach.common.controller.BaseListPage;
import com.garderex.peach.model.Album;

public abstract class BasePhotoFragment extends BaseListPage {

    /**
     * Static, so all instances share one album; the most recent onCreate sets it.
     */
    protected static Album album;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Requires the albumId argument that instance sets. The album is read before the base
        // onCreate runs, and getDataLoaderInstance later passes it to the loader.
        album = (Album) PeachApplication.getModel(getArguments().getString("albumId"));
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onRegisterNormalEvent() {
        return false;
    }
    /**
     * Returns the PhotoFragment subclass with the album id in its arguments, which onCreate needs.
     */
    public static PhotoFragment instance(String albumId) {
        PhotoFragment fragment = new PhotoFragment();
        Bundle bundle = new Bundle();
        bundle.putString("albumId", albumId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        getContext().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getContext().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Reverses the flags set in onResume, so other pages leave full-screen mode.
        getContext().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getContext().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
    }
    @Override
    public int getLayoutId() {
        return R.layout.fragment_photo;
    }

    @Override
    protected BaseListArgument configureList() {
        return BaseListArgument.configure(6, "peach.intent.action.PHOTO");
    }

    @Override
    protected BaseDataLoader getDataLoaderInstance(Bundle args) {
        return new PhotoLoader((Context) mListener, "peach.intent.action.PHOTO", album);
    }

    @Override
    protected void afterRefreshList(Object data, boolean isCached) {

    }

    @Override
    protected void afterLoadAPage(Object data) {

    }
}
