/*
 * Loads one album's photos as a BaseDataLoader. loadInBackground() starts Photo.fetch, and its
 * callback hands the result to the base class through deliverResultInMainThread, with an empty
 * list and isError set on failure. The loadFromCache flag is shared with PhotoBroadcastReceiver: a
 * local broadcast on the loader's action sets it from the intent's extra and calls
 * onContentChanged, and the next load passes the flag to Photo.fetch.
 */
package com.garderex.peach.controller.album.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.dallelix.common.BaseDataLoader;
import com.dallelix.common.utils.ToastHelper;
import com.garderex.peach.R;
import com.garderex.peach.common.PeachApplication;
import com.garderex.peach.model.Album;
import com.garderex.peach.model.Callback;
import com.garderex.peach.model.Photo;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the photos of one album, all that the current user may see in one query. A reload is
 * asked for by local broadcast on the action.
 */
public class PhotoLoader extends BaseDataLoader<Photo> {

    static final String TAG = PhotoLoader.class.getSimpleName();

    private final String action;
    private final Album album;
    /**
     * False for the first load; after that it holds whatever the last broadcast asked for.
     */
    private boolean loadFromCache = false;

    public PhotoLoader(Context context, String action, Album album) {
        super(context);
        this.action = action;
        this.album = album;
    }

    @Override
    public List<Photo> loadInBackground() {
        // The photos arrive through the fetch callback; the value returned here comes from the
        // base class.
        fetchPhotos(loadFromCache);
        return super.loadInBackground();
    }

    private void fetchPhotos(boolean isFromCache) {
        Photo.fetch(album, new Callback<List<Photo>>() {
            @Override
            public void success(List<Photo> photos) {
                Logger.t(TAG).i("load photo success");
                // isError is set before each delivery so that it matches the result being
                // delivered.
                PhotoLoader.super.isError = false;
                PhotoLoader.super.deliverResultInMainThread(photos);
            }

            @Override
            public void failure(int code, String msg) {
                Logger.t(TAG).i("load photo fail error code is " + code + "message is " + msg);
                PhotoLoader.super.isError = true;
                // Only code 0 or 100 shows the network toast; other failures are logged and
                // delivered without a message.
                int netWorkErrorCode = 100;
                if (code == 0 || code == netWorkErrorCode) {
                    ToastHelper.sendMsg(PeachApplication.getInstance().getApplicationContext(), PeachApplication.getInstance
                            ().getApplicationContext().getString(R.string.common_network_hint_check_network_simple));
                }
                // An empty list is still delivered, so the viewer gets a result even when the load
                // fails.
                PhotoLoader.super.deliverResultInMainThread(new ArrayList<Photo>());
            }
        }, isFromCache);
    }

    @Override
    protected BroadcastReceiver getBroadcastReceiver() {
        // Building the receiver also registers it, as its constructor shows.
        return new PhotoBroadcastReceiver(this);
    }

    /**
     * Registers itself with LocalBroadcastManager on the loader's action as soon as it is built.
     */
    public static class PhotoBroadcastReceiver extends BroadcastReceiver {

        private final PhotoLoader loader;

        public PhotoBroadcastReceiver(PhotoLoader loader) {
            this.loader = loader;
            IntentFilter filter = new IntentFilter(loader.action);
            LocalBroadcastManager.getInstance(loader.getContext()).registerReceiver(this, filter);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra means a load that is not from cache.
            loader.loadFromCache = intent.getBooleanExtra("isLoadFromCache", false);
            // onContentChanged makes a started loader load again, or marks the content as changed
            // while the loader is stopped.
            loader.onContentChanged();
        }
    }
}
