/*
 * A right-to-left danmaku that also carries an image URL, built from an existing R2LDanmaku by
 * copying its duration.
 */
package com.garderex.peach.controller.album.view;

import junit.framework.Assert;

import master.flame.danmaku.danmaku.model.Duration;
import master.flame.danmaku.danmaku.model.R2LDanmaku;

public class ImageDanmaku extends R2LDanmaku {
    private String imageUrl;

    public ImageDanmaku(Duration duration) {
        super(duration);
    }

    public static ImageDanmaku create(R2LDanmaku danmaku, String imageUrl) {
        // Fails fast on a null source before its duration is read.
        Assert.assertNotNull(danmaku);
        // Only the duration is taken from the source; other fields of the new danmaku keep their
        // defaults.
        ImageDanmaku imageDanmaku = new ImageDanmaku(danmaku.duration);
        imageDanmaku.setImageUrl(imageUrl);

        return imageDanmaku;
    }


    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
