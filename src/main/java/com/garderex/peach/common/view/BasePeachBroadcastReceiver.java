/*
 * Copies paging options from a broadcast intent's extras into its loader: skip, 0 when absent, and
 * isLoadFromCache, false when absent. The loader must be a BasePeachLoader.
 */
package com.garderex.peach.common.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dallelix.common.BaseDataLoader;
import com.dallelix.common.view.BaseLoaderBroadcastReceiver;

/**
 * Updates the skip and isLoadFromCache properties of the loader
 */
public abstract class BasePeachBroadcastReceiver extends BaseLoaderBroadcastReceiver {

    public BasePeachBroadcastReceiver(BaseDataLoader loader, String filter) {
        super(loader, filter);
    }

    /**
     * @param intent  param  skip
     *                {@link BasePeachLoader#setSkip(int)}
     *                param  isLoadFromCache
     *                {@link BasePeachLoader#setLoadFromCache(boolean)}
     */
    @Override
    protected void onUpdateLoader(Context context, Intent intent) {
        try {
            // A loader of another type throws ClassCastException, which the catch below does not
            // convert.
            BasePeachLoader peachLoader = (BasePeachLoader) loader;
            Bundle bundle = intent.getExtras();
            // getInt returns 0 when the extra is missing.
            peachLoader.setSkip(bundle.getInt("skip"));
            peachLoader.setLoadFromCache(bundle.getBoolean("isLoadFromCache", false));
        } catch (NullPointerException e) {
            throw new IllegalArgumentException("check Album Loader intent parameters");
        }
    }
}
