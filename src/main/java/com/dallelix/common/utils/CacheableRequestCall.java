/*
 * Pairs a prepared request with its URL. On execute it serves the file from UrlCache if that file
 * still exists, and otherwise downloads, so both routes end in the same callback.
 */
package com.dallelix.common.utils;

import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;

public class CacheableRequestCall {
    private final RequestCall requestCall;
    private final String url;

    public CacheableRequestCall(RequestCall requestCall, String url) {
        this.requestCall = requestCall;
        this.url = url;
    }

    public void execute(CacheableFileCallback fileCallback) {
        if (UrlCache.getInstance().isExit(url)) {
            String cachedFilePath = UrlCache.getInstance().getFilePath(url);
            // An entry whose file is gone falls through to a fresh download, and that download's
            // onResponse replaces the entry.
            if (FileUtils.isFileExists(cachedFilePath)) {
                fileCallback.onResponse(new File(cachedFilePath));
                return;
            }
        }

        requestCall.execute(fileCallback);
    }

}
