// Stand-in for okhttputils (com.zhy.http.okhttp.OkHttpUtils): builds GET requests that run on
// OkHttp 2.7.5 (com.squareup.okhttp).
package com.zhy.http.okhttp;

import com.zhy.http.okhttp.builder.GetBuilder;

public class OkHttpUtils {
    private OkHttpUtils() {
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }
}
