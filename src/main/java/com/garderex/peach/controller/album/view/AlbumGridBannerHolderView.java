/*
 * Builds and fills one banner page. createView inflates a centre-cropped image view and creates
 * this page's image loader, and UpdateUI needs both, so it must run after createView. UpdateUI
 * loads the ad picture and wires the tap, which posts a LatestTabFragment.Event on the default
 * EventBus: an album event when the ad has no URL, otherwise an ad event carrying the URL and
 * title. Nothing is posted when the ad carries no album.
 */
package com.garderex.peach.controller.album.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.CBPageAdapter;
import com.garderex.peach.R;
import com.garderex.peach.common.utils.ImageLoader;
import com.garderex.peach.controller.album.fragment.tab.LatestTabFragment;
import com.garderex.peach.model.Ad;
import com.garderex.peach.model.Album;
import com.orhanobut.logger.Logger;

import de.greenrobot.event.EventBus;

public class AlbumGridBannerHolderView implements CBPageAdapter.Holder<Ad> {

    static final String logTag = AlbumGridBannerHolderView.class.getSimpleName();
    /**
     * Both fields are set in createView and reused by every UpdateUI call for this page.
     */
    private ImageView imageView;
    private ImageLoader imageLoader;

    @Override
    public View createView(Context context) {
        imageView =
                (ImageView)
                        LayoutInflater.from(context)
                                .inflate(R.layout.component_imageview, null, false);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageLoader = new ImageLoader(context, R.drawable.ic_loading_photo_l);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position, final Ad ad) {
        final Album album = ad.getAlbum();
        // The click handler reads this tag and posts nothing when it is null.
        imageView.setTag(R.id.imageView, album);
        imageView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Album taggedAlbum = (Album) view.getTag(R.id.imageView);
                        Logger.t(logTag).d("click photo showing album : "
                                + (taggedAlbum != null ? taggedAlbum.getImgUrl() : null));
                        if (taggedAlbum != null) {
                            String url = ad.getAdUrl();

                            if (TextUtils.isEmpty(url)) {
                                // if adUrl is empty, just post a event to click album
                                EventBus.getDefault()
                                        .post(new LatestTabFragment.Event(LatestTabFragment.Event.TYPE_ALBUM, album));
                            } else {
                                EventBus.getDefault()
                                        .post(new LatestTabFragment.Event(LatestTabFragment.Event.TYPE_AD, url, ad.getTitle()));
                            }
                        }
                    }
                });

        // The picture comes from the ad's own image URL, not from the album cover.
        String imgUrl = ad.getImgUrl();
        imageLoader.load(imgUrl, imageView);
    }
}
