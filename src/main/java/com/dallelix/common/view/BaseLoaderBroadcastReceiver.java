/*
 * A receiver that registers itself for one action with the local broadcast manager of its loader's
 * context as soon as it is built. On each matching broadcast it runs the subclass hook and then
 * calls the loader's onContentChanged.
 */
package com.dallelix.common.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.dallelix.common.BaseDataLoader;

public abstract class BaseLoaderBroadcastReceiver extends BroadcastReceiver {
    public final BaseDataLoader loader;

    public BaseLoaderBroadcastReceiver(BaseDataLoader loader, String action) {
        this.loader = loader;
        IntentFilter filter = new IntentFilter(action);
        LocalBroadcastManager.getInstance(loader.getContext()).registerReceiver(this, filter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The subclass update runs first, so the loader is notified only after that update is
        // done.
        onUpdateLoader(context, intent);
        loader.onContentChanged();
    }

    protected abstract void onUpdateLoader(Context context, Intent intent);
}
