/*
 * Data loader base holding the paging and display options that BasePeachBroadcastReceiver sets
 * from intents. skip starts at 0, loadFromCache at true and scrollToLatest at false, and
 * broadcastFilter is fixed at construction.
 */
package com.garderex.peach.common.view;

import android.content.Context;

import com.dallelix.common.BaseDataLoader;

public abstract class BasePeachLoader<T> extends BaseDataLoader<T> {

    private int skip = 0;
    /**
     * Starts true, but the receiver writes false whenever the intent lacks isLoadFromCache.
     */
    private boolean loadFromCache = true;
    private final String broadcastFilter;
    private boolean scrollToLatest;

    public BasePeachLoader(Context context, String filter) {
        super(context);
        broadcastFilter = filter;
    }

    public String getBroadcastFilter() {
        return broadcastFilter;
    }

    public int getSkip() {
        return skip;
    }

    public void setSkip(int skip) {
        this.skip = skip;
    }

    public boolean isLoadFromCache() {
        return loadFromCache;
    }

    public void setLoadFromCache(boolean loadFromCache) {
        this.loadFromCache = loadFromCache;
    }

    public boolean isScrollToLatest() {
        return scrollToLatest;
    }

    public void setScrollToLatest(boolean scrollToLatest) {
        this.scrollToLatest = scrollToLatest;
    }
}
