/*
 * Wraps a listener as a model Callback: successes go straight through, failures are logged by
 * CallbackHelper.normalLog under this class's tag and then passed on.
 */
package com.garderex.peach.common.utils;

import com.garderex.peach.model.Callback;
import com.orhanobut.logger.Logger;

/**
 * A model callback that passes every answer on to its listener and logs the failures.
 */
public class BaseNetworkCallback<T> implements Callback<T> {
    private static final String TAG = BaseNetworkCallback.class.getSimpleName();

    /**
     * Receives every answer; the same pair of methods as Callback.
     */
    public interface BaseNetworkCallbackListener<T> {
        void success(T result);

        void failure(int code, String message);
    }

    private final BaseNetworkCallbackListener<T> listener;

    public BaseNetworkCallback(BaseNetworkCallbackListener<T> listener) {
        this.listener = listener;
    }

    @Override
    public void success(T result) {
        // No check on the owner's state here, unlike CancelableCallback.
        listener.success(result);
    }

    @Override
    public void failure(int code, String message) {
        // Logged first, so the failure is recorded even if the listener throws.
        CallbackHelper.normalLog(TAG, code, message);
        listener.failure(code, message);
    }
}
