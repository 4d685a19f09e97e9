package com.dallelix.common.utils;

import com.zhy.http.okhttp.OkHttpUtils;

public class CacheableGet {
    /**
     * The singleton holds one shared builder, so every url() call reconfigures that same builder;
     * url() is synchronized, as the audio rows call it from worker threads at once.
     */
    private GetBuilderWrapper builderWrapper = new GetBuilderWrapper(
            OkHttpUtils.get()
    );

    public static CacheableGet getInstance() {
        return Builder.instance;
    }

    public synchronized CacheableRequestCall url(String url) {
        return builderWrapper.url(url).build();
    }

    /**
     * lazy load pattern
     */
    static class Builder {
        private static final CacheableGet instance = new CacheableGet();
    }

}
