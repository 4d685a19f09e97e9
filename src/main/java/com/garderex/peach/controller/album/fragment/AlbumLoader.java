/*
 * Loads pages of albums for a list screen, either all albums or those of one user. A local
 * broadcast on the loader's action string sets the page offset and the cache flag, then marks the
 * content changed. The next load calls the album fetch, whose callback sets isError and delivers
 * either the fetched list or an empty one on the main thread. The receiver is created through
 * getBroadcastReceiver and registers itself as soon as it is constructed.
 */
package com.garderex.peach.controller.album.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.dallelix.common.BaseDataLoader;
import com.dallelix.common.utils.ToastHelper;
import com.garderex.peach.R;
import com.garderex.peach.common.PeachApplication;
import com.garderex.peach.model.Album;
import com.garderex.peach.model.Callback;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

import junit.framework.Assert;

public class AlbumLoader extends BaseDataLoader<Album> {

    static final String TAG = AlbumLoader.class.getSimpleName();

    private final String action;
    /**
     * Page offset sent to the fetch; only the broadcast receiver sets it, so it stays 0 until one
     * arrives.
     */
    private int skip = 0;
    private boolean loadFromCache = false;
    /**
     * Passed to the all-albums fetch; the user-album fetch does not use it.
     */
    private String type = "image";

    private final String userId;

    /**
     * Maps the album type to a broadcast action: for example, "hottest" gives GRID_ALBUM_HOTTEST
     * and "collection" gives MY_LIST_ALBUM. Unknown types use the latest action but keep their own
     * type string for the fetch. The type must not be null, since a switch on a null String throws
     * NullPointerException.
     */
    public static AlbumLoader instance(Context context, String userId, String type) {
        String action;
        switch (type) {
            case "image":
                action = "peach.intent.action.GRID_ALBUM_PHOTO";
                break;
            case "video":
                action = "peach.intent.action.GRID_ALBUM_VIDEO";
                break;
            case "latest":
                action = "peach.intent.action.GRID_ALBUM_LATEST";
                break;
            case "hottest":
                action = "peach.intent.action.GRID_ALBUM_HOTTEST";
                break;
            case "collection":
                action = "peach.intent.action.MY_LIST_ALBUM";
                break;
            default:
                action = "peach.intent.action.GRID_ALBUM_LATEST";
        }
        return new AlbumLoader(context, action, userId, type);
    }

    public AlbumLoader(Context context, String action, String userId, String type) {
        super(context);
        this.action = action;
        this.userId = userId;
        this.type = type;
    }

    @Override
    public List<Album> loadInBackground() {
        // An empty or null user id selects the all-albums fetch; any other id loads that user's
        // albums.
        if (TextUtils.isEmpty(userId)) {
            fetchAlbums(loadFromCache);
        } else {
            fetchUserAlbums(loadFromCache);
        }
        // The fetch answers through its callback, which delivers the list itself.
        return super.loadInBackground();
    }

    private void fetchUserAlbums(final boolean isFromCache) {
        Album.fetch(userId, skip, new Callback() {
            @Override
            public void success(Object object) {
                onLoadSuccess((List<Album>) object);
            }

            public void onLoadSuccess(List<Album> objectList) {
                Logger.t(TAG).i("load user album success");
                AlbumLoader.super.isError = false;
                // A null list on success throws an assertion error instead of being delivered.
                Assert.assertNotNull(objectList);
                AlbumLoader.super.deliverResultInMainThread(objectList);
            }

            @Override
            public void failure(int code, String msg) {
                Logger.t(TAG).i("load user album fail error code is " + code + "message is " + msg);
                AlbumLoader.super.isError = true;
                int netWorkErrorCode = 100;
                // Codes 0 and 100 are treated as network failures and get a check-network toast;
                // other codes fail with only the log entry.
                if (code == 0 || code == netWorkErrorCode) {
                    ToastHelper.sendMsg(PeachApplication.getInstance().getApplicationContext(), PeachApplication.getInstance
                            ().getApplicationContext().getString(R.string.common_network_hint_check_network_simple));
                }
                // An empty list is still delivered, so the list receives a result, with isError
                // marking it as a failure.
                AlbumLoader.super.deliverResultInMainThread(new ArrayList<Album>());
            }
        }, isFromCache);
    }

    private void fetchAlbums(final boolean isFromCache) {
        // Same callback handling as fetchUserAlbums, but over all albums and filtered by type.
        Album.fetch(skip, new Callback() {
            @Override
            public void success(Object object) {
                onLoadSuccess((List<Album>) object);
            }

            public void onLoadSuccess(List<Album> objectList) {
                Logger.t(TAG).i("load album success");
                AlbumLoader.super.isError = false;
                Assert.assertNotNull(objectList);
                AlbumLoader.super.deliverResultInMainThread(objectList);
            }

            @Override
            public void failure(int code, String msg) {
                Logger.t(TAG).i("load album fail error code is " + code + "message is " + msg);
                AlbumLoader.super.isError = true;
                int netWorkErrorCode = 100;
                if (code == 0 || code == netWorkErrorCode) {
                    ToastHelper.sendMsg(PeachApplication.getInstance().getApplicationContext(), PeachApplication.getInstance
                            ().getApplicationContext().getString(R.string.common_network_hint_check_network_simple));
                }
                AlbumLoader.super.deliverResultInMainThread(new ArrayList<Album>());
            }
        }, isFromCache, type);
    }

    @Override
    protected BroadcastReceiver getBroadcastReceiver() {
        return new AlbumBroadcastReceiver(this);
    }

    public static class AlbumBroadcastReceiver extends BroadcastReceiver {

        private final AlbumLoader loader;

        public AlbumBroadcastReceiver(AlbumLoader loader) {
            this.loader = loader;
            IntentFilter filter = new IntentFilter(loader.action);
            LocalBroadcastManager.getInstance(loader.getContext()).registerReceiver(
                    this, filter);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // A missing "skip" key gives 0, the first page; an intent with no extras at all
                // throws the NullPointerException caught below.
                loader.skip = intent.getExtras().getInt("skip");
                loader.loadFromCache = intent.getExtras().getBoolean("isLoadFromCache", false);
            } catch (NullPointerException e) {
                // Rethrown as IllegalArgumentException so that the failure names the intent
                // parameters.
                throw new IllegalArgumentException("check Album Loader intent parameters");
            }
            // Standard Loader call: it reloads at once if the loader is started; otherwise it
            // marks the content changed for the next start.
            loader.onContentChanged();
        }
    }
}
