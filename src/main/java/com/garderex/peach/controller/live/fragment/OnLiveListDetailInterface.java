/*
 * Callbacks a live-list detail view reports: favor with a count, comment, photo tap,
 * scroll-to-latest and top-up.
 */
package com.garderex.peach.controller.live.fragment;

import com.garderex.peach.model.Feed;

public interface OnLiveListDetailInterface {

    void onClickFavor(Feed feed, int favorCount);

    void onClickComment(Feed feed);

    void onClickPhoto(String photoUrl);

    void onClickScrollToLatest();

    void onClickTopUpBtn();

}
