package com.dallelix.common.utils;

import com.zhy.http.okhttp.OkHttpUtils;

public class CacheableGet {
    /**
     * The singleton holds one shared builder, so every url() call reconfigures that same builder.
     */
    private GetBuilderWrapper builderWrapper = new GetBuilderWrapper(
            OkHttpUtils.get()
    );

    public static CacheableGet getInstance() {
        return Builder.instance;
    }

    public CacheableRequestCall url(String url) {
        return builderWrapper.url(url).build();
    }

    /**
     * lazy load pattern
     */
    static class Builder {
        private static final CacheableGet instance = new CacheableGet();
    }

}
