/*
 * Base page for lists that get data from a Loader and ask it for more by local broadcast. On
 * create the subclass supplies a loader id and broadcast action through configureList, and once
 * the activity exists the loader is started under that id. requestNewPage and requestRefreshList
 * record which kind of request is pending and broadcast a skip count. onLoadFinished then routes
 * the result to afterLoadAPage or afterRefreshList by that recorded state. The loader from
 * getDataLoaderInstance must implement DataErrorable, since its error flag is read on every
 * result.
 */
package com.garderex.peach.common.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;

import com.dallelix.common.DataErrorable;
import com.orhanobut.logger.Logger;

/**
 * this base class is designed to be Page which contains a list to show data
 */

public abstract class BaseListPage extends BasePage implements LoaderManager.LoaderCallbacks {

    private static final String logTag = BaseListPage.class.getSimpleName();

    private String broadcastFilter;
    public static final int STATE_NONE = 0;
    public static final int STATE_LOAD_A_PAGE = 1;
    public static final int STATE_REFRESH = 2;

    /**
     * Stays STATE_NONE until the first request, so the initial load lands in afterRefreshList.
     */
    private int requestState = STATE_NONE;

    private int loaderId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // configureList is called twice, so it must give the same id and filter both times; a null
        // result aborts creation.
        if (configureList() == null) {
            throw new IllegalArgumentException("you should set loader id and broadcast filter");
        }
        BaseListArgument argument = configureList();
        loaderId = argument.getLoaderId();
        broadcastFilter = argument.getBroadcastFilter();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initLoader reuses a loader already registered under this id rather than building a new
        // one.
        getLoaderManager().initLoader(loaderId, null, this);
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        return getDataLoaderInstance(args);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {

        // The cast throws ClassCastException unless the loader implements DataErrorable.
        boolean dataError = ((DataErrorable) loader).isError();

        // Only page loads drop the error flag; STATE_NONE and STATE_REFRESH both reach
        // afterRefreshList with it.
        if (requestState == STATE_LOAD_A_PAGE) {
            afterLoadAPage(data);
        } else {
            afterRefreshList(data, dataError);
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }

    /**
     * The list size becomes the skip count, e.g. 20 items on screen sends skip 20 with state 1.
     */
    public void requestNewPage(int currentListSize) {
        Logger.t(logTag).i("currentListSize is : " + currentListSize + "now request A page...");
        requestState = STATE_LOAD_A_PAGE;
        notifyLoaderToUpdate(currentListSize);
    }

    protected void requestRefreshList() {
        Logger.t(logTag).i("now refreshing...");
        requestState = STATE_REFRESH;
        // A refresh always sends skip 0 with state 2.
        notifyLoaderToUpdate(0);
    }

    /**
     * Sends a local broadcast with the skip count and request state to the list's broadcast filter
     */
    protected void notifyLoaderToUpdate(int currentSize){
        Intent intent = new Intent(broadcastFilter);
        intent.putExtra("skip", currentSize);
        intent.putExtra("state", requestState);
        intent.putExtra("isLoadFromCache", false);
        // mListener is the host activity and is null once detached, so the page must be attached
        // when this runs.
        LocalBroadcastManager.getInstance((Context) mListener).sendBroadcast(intent);
    }

    protected abstract BaseListArgument configureList();

    protected abstract void afterLoadAPage(Object data);

    protected abstract void afterRefreshList(Object data, boolean isDataError);

    protected abstract AsyncTaskLoader getDataLoaderInstance(Bundle args);

    @Override
    protected abstract int getLayoutId();

    public static class BaseListArgument {
        int loaderId;
        String broadcastFilter;

        public BaseListArgument(int loaderId, String broadcastFilter) {
            this.loaderId = loaderId;
            this.broadcastFilter = broadcastFilter;
        }

        public static BaseListArgument configure(int loaderId, String broadCastFilter){
            return new BaseListArgument(loaderId,broadCastFilter);
        }

        public int getLoaderId() {
            return loaderId;
        }

        public String getBroadcastFilter() {
            return broadcastFilter;
        }
    }
}
