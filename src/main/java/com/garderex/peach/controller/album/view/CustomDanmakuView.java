/*
 * Turns comments into right-to-left danmaku that carry the commenter's picture. Each item is an
 * ImageDanmaku whose text begins with the placeholder characters, and the cache stuffer set in the
 * constructor draws the picture over them through CacheStufferProxy. updateCommentList() clears
 * the screen, fetches the photo's comments and adds each one as a danmaku when the callback
 * succeeds.
 */
package com.garderex.peach.controller.album.view;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.garderex.peach.controller.album.fragment.Danmakuable;
import com.garderex.peach.model.Callback;
import com.garderex.peach.model.Comment;
import com.garderex.peach.model.Photo;
import com.garderex.peach.model.User;
import com.orhanobut.logger.Logger;

import java.util.List;

import master.flame.danmaku.danmaku.model.Duration;
import master.flame.danmaku.danmaku.model.R2LDanmaku;
import master.flame.danmaku.ui.widget.DanmakuView;

/**
 * Shows comments as danmaku, each with the commenter's round picture in front of the text.
 */
public class CustomDanmakuView extends DanmakuView implements Danmakuable {

    static final String logTag = CustomDanmakuView.class.getSimpleName();

    /**
     * Four characters that the commenter's picture covers (CacheStufferProxy spans 0 to 4).
     */
    private static final String IMAGE_PLACEHOLDER = "    ";
    /**
     * Each danmaku stays on screen for 8000 ms, or 8 seconds, while it crosses.
     */
    private static final long DANMAKU_DURATION = 8000;

    public CustomDanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Converts 24 dp to pixels, for example 48 px at density 2, and passes the same size to
        // both the stuffer and the proxy.
        int imageSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24,
                context.getResources().getDisplayMetrics());
        // The context must be an Activity, as the proxy loads the pictures through it.
        setCacheStuffer(new CustomSpannedCacheStuffer(imageSize, 0),
                new CacheStufferProxy((Activity) context, this, imageSize));
    }

    @Override
    public void addDanmaku(String commentStr, String imageUrl) {
        ImageDanmaku danmaku = ImageDanmaku.create(new R2LDanmaku(new Duration(DANMAKU_DURATION)), imageUrl);
        // Spanned text, so the proxy puts the picture over the placeholder.
        danmaku.text = new SpannableString(IMAGE_PLACEHOLDER + commentStr);
        // This calls the library's addDanmaku for a danmaku object, not this String overload.
        addDanmaku(danmaku);
    }

    /**
     * Replaces the shown danmaku with the photo's latest comments.
     */
    @Override
    public void updateCommentList(Photo photo) {
        // Cleared first, so comments of the previous photo do not remain while the new ones load.
        removeAllDanmakus();
        Comment.fetch(photo, 0, new Callback<List<Comment>>() {
            @Override
            public void success(List<Comment> comments) {
                for (Comment comment : comments) {
                    User user = comment.getUser();
                    // A comment without a user gets a null picture url.
                    addDanmaku(comment.getContent(), user != null ? user.getImgUrl() : null);
                }
            }

            @Override
            public void failure(int code, String msg) {
                // On failure only a log line is written, and the cleared screen stays empty.
                Logger.t(logTag).d("fetch comments fail " + code + " " + msg);
            }
        }, false);
    }
}
