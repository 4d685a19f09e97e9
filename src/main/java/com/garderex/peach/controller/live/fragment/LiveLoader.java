/*
 * Loads Live items in the background for an Android loader, paging by a skip offset and choosing
 * whether the fetch may use cache. loadInBackground starts Live.fetch with the current skip and
 * cache flag, and the callback pushes the list out through deliverResultInMainThread before
 * super.loadInBackground returns. A nested receiver listens for local broadcasts on the loader's
 * action string. It copies "skip" and "isLoadFromCache" from the intent into the loader and calls
 * onContentChanged, so the next load uses those values.
 */
package com.garderex.peach.controller.live.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.dallelix.common.BaseDataLoader;
import com.garderex.peach.model.Callback;
import com.garderex.peach.model.Live;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

public class LiveLoader extends BaseDataLoader<Live> {

    static final String TAG = LiveLoader.class.getSimpleName();
    private final String action;
    private int skip = 0;
    /**
     * Starts true, so the first load may read cache, and every later load uses whatever the last
     * broadcast set.
     */
    private boolean loadFromCache = true;

    public LiveLoader(Context context, String action) {
        super(context);
        this.action = action;
    }

    @Override
    public List<Live> loadInBackground() {
        // Results come back through the callback, not through the return value of this method.
        fetchLive(loadFromCache);
        return super.loadInBackground();
    }


    private void fetchLive(boolean loadFromCache) {
        Live.fetch(skip, new Callback() {
            @Override
            public void success(Object o) {
                handleSuccess((List<Live>) o);
            }

            public void handleSuccess(List<Live> dataList) {
                Logger.t(TAG).i("load album success");
                isError = false;
                // A null list on success sets isError false but delivers nothing, so the previous
                // data stays in place.
                if (dataList != null) {
                    deliverResultInMainThread(dataList);
                }
            }

            @Override
            public void failure(int errorCode, String errorMessage) {
                isError = true;
                Logger.t(TAG).i("load album fail error code is " + errorCode + "message is " +
                        errorMessage);
                // Delivering an empty list on failure still completes the load, so listeners get a
                // result and can check isError.
                deliverResultInMainThread(new ArrayList<Live>());
            }
        }, loadFromCache);
    }

    @Override
    protected BroadcastReceiver getBroadcastReceiver() {
        // Each call builds a new receiver, and that receiver registers itself in its own
        // constructor.
        return new LiveBroadcastReceiver(this);
    }

    public static class LiveBroadcastReceiver extends BroadcastReceiver {

        private final LiveLoader loader;

        public LiveBroadcastReceiver(LiveLoader loader) {
            this.loader = loader;

            IntentFilter filter = new IntentFilter(this.loader.action);
            // Registration uses LocalBroadcastManager, so only broadcasts sent inside this app
            // process on this action reach the loader.
            LocalBroadcastManager.getInstance(this.loader.getContext()).registerReceiver(this,
                    filter);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // A missing "skip" key gives 0 from getInt, and a missing cache flag gives false.
                // So a broadcast with empty extras reloads the first page from the network.
                loader.skip = intent.getExtras().getInt("skip");
                loader.loadFromCache = intent.getExtras().getBoolean("isLoadFromCache", false);
            } catch (NullPointerException e) {
                // getExtras returns null when the intent carries no extras, and the resulting
                // NullPointerException is rethrown here.
                throw new IllegalArgumentException("check Album Loader intent parameters");
            }
            // Per the Loader contract, this forces a new load if the loader is started, and
            // otherwise marks the content as changed.
            loader.onContentChanged();
        }
    }
}
