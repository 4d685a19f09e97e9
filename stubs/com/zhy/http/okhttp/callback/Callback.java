// Stand-in for okhttputils (com.zhy.http.okhttp.callback.Callback): turns a response into a result
// (on the network thread) and receives the outcome (on the main thread).
package com.zhy.http.okhttp.callback;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

public abstract class Callback<T> {

    /** Runs on the network thread; a thrown exception ends the call in onError. */
    public abstract T parseNetworkResponse(Response response) throws Exception;

    /** Download progress, 0..1. */
    public void inProgress(float progress) {
    }

    public abstract void onError(Request request, Exception e);

    public abstract void onResponse(T response);
}
