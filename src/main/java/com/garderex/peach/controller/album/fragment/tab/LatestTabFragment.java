/*
 * Latest album tab. It works like the other grid tabs, but with the ad header on, list arguments
 * built from 2, and albums loaded with the "latest" key. It also handles its own Event on the main
 * thread. Album events open image albums in PhotoActivity and other types through
 * VideoActivity.fetchVideo. Ad events open the ad URL in WebViewActivity, and any other type shows
 * a toast.
 */
package com.garderex.peach.controller.album.fragment.tab;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.dallelix.common.BaseDataLoader;
import com.dallelix.common.utils.ToastHelper;
import com.garderex.peach.common.controller.BaseListPage;
import com.garderex.peach.common.controller.WebViewActivity;
import com.garderex.peach.controller.album.fragment.AlbumLoader;
import com.garderex.peach.controller.album.fragment.PhotoActivity;
import com.garderex.peach.controller.album.fragment.VideoActivity;
import com.garderex.peach.model.Album;

public class LatestTabFragment extends AlbumGridFragment {
    @Override
    protected int getTab() {
        return TabViewPagerAdapter.TAB_LATEST;
    }

    @Override
    protected boolean hasADView() {
        return true;
    }

    @Override
    protected BaseListPage.BaseListArgument configureList() {
        return BaseListPage.BaseListArgument.configure(2, "peach.intent.action.GRID_ALBUM_LATEST");
    }

    @Override
    public boolean onRegisterNormalEvent() {
        return true;
    }

    @Override
    protected BaseDataLoader getDataLoaderInstance(Bundle savedInstanceState) {
        return AlbumLoader.instance((Context) mListener, null, "latest");
    }

    /**
     * Carries either an album (TYPE_ALBUM) or an ad link and title (TYPE_AD); each constructor
     * leaves the other case's fields null.
     */
    public static class Event {
        public static final int TYPE_ALBUM = 0;
        public static final int TYPE_AD = 1;

        public int type;
        public Album album;

        public String adUrl;
        public String adTitle;

        public Event(int type, String adUrl, String title) {
            this.type = type;
            this.adUrl = adUrl;
            this.adTitle = title;
        }

        public Event(int type, Album album) {
            this.type = type;
            this.album = album;
        }
    }

    public void onEventMainThread(Event event) {
        if (event.type == Event.TYPE_ALBUM) {
            // Uses the same exact "image" check as the grid's own click callback.
            if (event.album.getType().equals("image")) {
                PhotoActivity.instance(getContext(), event.album);
            } else {
                VideoActivity.fetchVideo(this, event.album, false);
            }
        } else if (event.type == Event.TYPE_AD) {
            String adUrl = event.adUrl;
            // Ad events with an empty or null URL are ignored without feedback.
            if (!TextUtils.isEmpty(adUrl)) {
                WebViewActivity.instance(getContext(), adUrl, event.adTitle);
            }
        } else {
            // Unknown types show a toast asking the user to update, rather than throwing.
            ToastHelper.sendMsg(getContext(), "抱歉，这个版本不支持这个功能，请更新到最新版本");
        }
    }


}
