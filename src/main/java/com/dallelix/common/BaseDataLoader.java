package com.dallelix.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.LocalBroadcastManager;

import java.util.List;

/**
 * Loader whose subclasses start an asynchronous fetch in loadInBackground and hand the result
 * over with deliverResultInMainThread. A reload is asked for through the broadcast receiver that
 * the subclass makes, which registers itself when it is built.
 */
public abstract class BaseDataLoader<T> extends AsyncTaskLoader<List<T>> implements DataErrorable {

    protected boolean isError;
    private List<T> data;
    private BroadcastReceiver receiver;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public BaseDataLoader(Context context) {
        super(context);
    }

    protected abstract BroadcastReceiver getBroadcastReceiver();

    @Override
    public boolean isError() {
        return isError;
    }

    /**
     * The fetch delivers its own result; the value returned here is not delivered.
     */
    @Override
    public List<T> loadInBackground() {
        return null;
    }

    public void deliverResultInMainThread(final List<T> result) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                deliverResult(result);
            }
        });
    }

    @Override
    public void deliverResult(List<T> result) {
        if (result == null || isReset()) {
            return;
        }
        data = result;
        if (isStarted()) {
            super.deliverResult(result);
        }
    }

    @Override
    protected void onStartLoading() {
        if (receiver == null) {
            receiver = getBroadcastReceiver();
        }
        if (data != null) {
            deliverResult(data);
        }
        if (takeContentChanged() || data == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
        data = null;
        if (receiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
            receiver = null;
        }
    }
}
