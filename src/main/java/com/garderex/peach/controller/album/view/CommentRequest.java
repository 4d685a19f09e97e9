/*
 * Keeps the context and CustomDanmakuView it is built with, and sets its enabled flag to true as
 * soon as the object exists.
 */
package com.garderex.peach.controller.album.view;

import android.content.Context;

public class CommentRequest {

    private static final String logTag = CommentRequest.class.getSimpleName();
    private Context context;
    private CustomDanmakuView danmakuView;

    private boolean enabled;

    public CommentRequest(Context context, CustomDanmakuView danmakuView) {
        this.context = context;
        this.danmakuView = danmakuView;

        enabled = true;
    }
}
