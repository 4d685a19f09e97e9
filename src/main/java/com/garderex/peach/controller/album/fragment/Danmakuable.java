/*
 * Extends the danmaku view contract with adding one comment bullet that carries an image URL and
 * refreshing the comments for a photo.
 */
package com.garderex.peach.controller.album.fragment;

import com.garderex.peach.model.Photo;

import master.flame.danmaku.controller.IDanmakuView;

/**
 * Custom view for danmaku.
 */

public interface Danmakuable extends IDanmakuView {

    void addDanmaku(String commentStr, String imageUrl);

    void updateCommentList(Photo mCurrentPhotoBean);

}
