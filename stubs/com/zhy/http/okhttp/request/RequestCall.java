// Stand-in for okhttputils (com.zhy.http.okhttp.request.RequestCall): runs its request on one
// shared OkHttp 2.7.5 client; execute is asynchronous and every callback (inProgress, onResponse,
// onError) comes on the main thread; cancel stops the call, which then ends in onError. OkHttp
// fetches http(s) only: a file:// URL is copied here, on a thread of its own, by its FileCallBack.
package com.zhy.http.okhttp.request;

import android.os.Handler;
import android.os.Looper;

import com.squareup.okhttp.Call;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

public class RequestCall {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    static {
        CLIENT.setConnectTimeout(10, TimeUnit.SECONDS);
        CLIENT.setReadTimeout(30, TimeUnit.SECONDS);
    }

    private final Request request;
    private final File file;
    private Call call;
    private boolean cancelled;

    public RequestCall(Request request) {
        this.request = request;
        this.file = null;
    }

    /**
     * A file source is copied on a thread of its own; okhttputils has no such path, and OkHttp
     * itself fetches only http and https URLs.
     */
    public RequestCall(File file) {
        this.request = null;
        this.file = file;
    }

    /**
     * Unlike okhttputils, no onBefore or onAfter hook is called, since this Callback has none.
     */
    public <T> void execute(final Callback<T> callback) {
        if (file != null) {
            copyFile((FileCallBack) (Callback<?>) callback);
            return;
        }
        synchronized (this) {
            if (cancelled) {
                deliverError(callback, request, new IOException("Canceled"));
                return;
            }
            call = CLIENT.newCall(request);
        }
        call.enqueue(new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request failed, IOException e) {
                deliverError(callback, failed, e);
            }

            @Override
            public void onResponse(Response response) {
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("request failed, response's code is : " + response.code());
                    }
                    final T result = callback.parseNetworkResponse(response);
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(result);
                        }
                    });
                } catch (Exception e) {
                    deliverError(callback, response.request(), e);
                } finally {
                    try {
                        response.body().close();
                    } catch (IOException | RuntimeException ignored) {
                    }
                }
            }
        });
    }

    private void copyFile(final FileCallBack callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = new FileInputStream(file)) {
                    final File saved = callback.save(in, file.length());
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(saved);
                        }
                    });
                } catch (IOException e) {
                    // A failed file copy reaches onError with a null request.
                    deliverError(callback, null, e);
                }
            }
        }).start();
    }

    public void cancel() {
        synchronized (this) {
            cancelled = true;
            if (call != null) {
                call.cancel();
            }
        }
    }

    private static void deliverError(final Callback<?> callback, final Request request, final Exception e) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(request, e);
            }
        });
    }
}
