// Stand-in for okhttputils (com.zhy.http.okhttp.builder.GetBuilder): a GET request for a URL; each
// build() makes a new RequestCall (for a file:// URL, one that copies the file).
package com.zhy.http.okhttp.builder;

import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;
import java.net.URI;

public class GetBuilder {
    private String url;

    public GetBuilder() {
    }

    public GetBuilder url(String url) {
        this.url = url;
        return this;
    }

    public RequestCall build() {
        if (url == null) {
            throw new IllegalArgumentException("url can not be null");
        }
        // OkHttp's Request.Builder.url throws IllegalArgumentException for a file: URL, so such a
        // URL is copied from disk instead.
        if (url.startsWith("file:")) {
            return new RequestCall(new File(URI.create(url)));
        }
        return new RequestCall(new Request.Builder().url(url).get().build());
    }
}
