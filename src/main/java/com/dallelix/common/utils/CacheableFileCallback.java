/*
 * Download callback that records the URL and the downloaded file's absolute path in UrlCache, so
 * CacheableRequestCall can answer later requests from disk. Progress and errors are ignored here.
 */
package com.dallelix.common.utils;

import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;

public abstract class CacheableFileCallback extends FileCallBack{
    private final String url;

    public CacheableFileCallback(String url, String destFileDir, String destFileName) {
        super(destFileDir, destFileName);
        this.url = url;
    }

    @Override
    public void inProgress(float progress) {

    }

    @Override
    public void onError(Request request, Exception e) {

    }

    @Override
    public void onResponse(File response) {
        // Also runs on a cache hit, which stores the same entry again.
        UrlCache.getInstance().put(url, response.getAbsolutePath());
    }
}
