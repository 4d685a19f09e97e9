/*
 * Loads a page of games in the background and reloads when a local broadcast for its action
 * arrives. The broadcast sets skip and loadFromCache, and then onContentChanged starts a new load.
 * loadInBackground passes those values to Game.fetch, whose callback hands the list to
 * deliverResultInMainThread.
 */
package com.garderex.peach.controller.game.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.dallelix.common.BaseDataLoader;
import com.dallelix.common.utils.ToastHelper;
import com.garderex.peach.R;
import com.garderex.peach.common.PeachApplication;
import com.garderex.peach.model.Callback;
import com.garderex.peach.model.Game;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

public class GameLoader extends BaseDataLoader {


    static final String tag = GameLoader.class.getSimpleName();
    private final String action;
    private int skip;
    /**
     * True only until the first broadcast, so the first load may use the cache. Later loads follow
     * the intent's flag, which defaults to false.
     */
    private boolean loadFromCache = true;

    public GameLoader(Context context, String action) {
        super(context);
        this.action = action;
    }

    @Override
    protected BroadcastReceiver getBroadcastReceiver() {
        return new GameBroadcastReceiver(this);
    }

    @Override
    public List loadInBackground() {
        // Results reach the consumer through deliverResultInMainThread in the callback, not
        // through the value returned here.
        fetchGames(loadFromCache);
        return super.loadInBackground();
    }


    private void fetchGames(boolean isLoadFromCache) {
        Game.fetch(skip, new Callback<List<Game>>() {
            @Override
            public void success(List<Game> data) {
                onGamesLoaded(data);
            }

            @Override
            public void failure(int code, String msg) {
                Logger.t(tag).i("load game fail error code is " + code + "message is " + msg);
                isError = true;
                // Only codes 100 and 0 show the network toast. Every failure still sets isError
                // and delivers an empty list, so the consumer always gets a result.
                if (code == 100 || code == 0) {
                    ToastHelper.sendMsg(PeachApplication.getInstance().getApplicationContext(),
                            PeachApplication.getInstance().getApplicationContext().getString(R.string.common_network_hint_check_network_simple));
                }
                deliverResultInMainThread(new ArrayList<Game>());
            }

            public void onGamesLoaded(List<Game> results) {
                Logger.t(tag).i("load game success");
                isError = false;
                // A null success list delivers nothing, even though isError has already been
                // cleared.
                if (results != null) {
                    deliverResultInMainThread(results);
                }
            }

        }, isLoadFromCache);
    }

    public static class GameBroadcastReceiver extends BroadcastReceiver {

        private final GameLoader loader;

        public GameBroadcastReceiver(GameLoader loader) {
            this.loader = loader;
            // The receiver registers itself on construction against the loader's action, so
            // creating it is what starts listening.
            IntentFilter filter = new IntentFilter(this.loader.action);
            LocalBroadcastManager.getInstance(this.loader.getContext()).registerReceiver(this, filter);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // If the intent has no extras, getExtras() returns null and the
                // NullPointerException is rethrown as IllegalArgumentException. A missing skip key
                // gives 0.
                this.loader.skip = intent.getExtras().getInt("skip");
                this.loader.loadFromCache = intent.getExtras().getBoolean("isLoadFromCache", false);
            } catch (NullPointerException e) {
                throw new IllegalArgumentException("check Game Loader intent parameters");
            }
            loader.onContentChanged();
        }
    }
}
