/*
 * Wraps a GetBuilder and remembers the URL it was last given, so build() can hand
 * CacheableRequestCall both the request and the URL used as the cache key.
 */
package com.dallelix.common.utils;

import com.zhy.http.okhttp.builder.GetBuilder;

public class GetBuilderWrapper {
    private final GetBuilder getBuilder;
    private String url;

    public GetBuilderWrapper(GetBuilder getBuilder) {
        this.getBuilder = getBuilder;
    }

    public GetBuilderWrapper url(String url) {
        getBuilder.url(url);
        this.url = url;
        return this;
    }

    public CacheableRequestCall build() {
        getBuilder.build();
        return new CacheableRequestCall(getBuilder.build(), url);
    }
}
