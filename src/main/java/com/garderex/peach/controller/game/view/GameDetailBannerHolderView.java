/*
 * Supplies the page view for a banner carousel, where each page shows a Banner's two images side
 * by side. createView inflates the layout and keeps the two ImageViews in fields, so UpdateUI must
 * follow it on the same holder. UpdateUI loads both urls and sets taps that open the tapped url in
 * a PictureDisplayFragment through the owning page.
 */
package com.garderex.peach.controller.game.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.CBPageAdapter;
import com.garderex.peach.R;
import com.garderex.peach.common.controller.BasePage;
import com.garderex.peach.common.utils.ImageLoader;
import com.garderex.peach.common.view.PictureDisplayFragment;
import com.garderex.peach.controller.game.model.Banner;

public class GameDetailBannerHolderView implements CBPageAdapter.Holder<Banner> {

    private static final String tag = GameDetailBannerHolderView.class.getSimpleName();
    final BasePage page;
    private final ImageLoader imageLoader;
    private ImageView firstImage;
    private ImageView secondImage;

    public GameDetailBannerHolderView(BasePage page) {
        this.page = page;
        imageLoader = new ImageLoader(this.page.getContext());
    }

    @Override
    public View createView(Context context) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.component_game_detail_banner, null, false);
        firstImage = (ImageView) itemView.findViewById(R.id.iv_photo_first);
        secondImage = (ImageView) itemView.findViewById(R.id.iv_photo_second);
        return itemView;
    }

    @Override
    public void UpdateUI(Context context, int position, final Banner banner) {
        // The getters never return null, so a banner with one url gives "" here, and a tap on its
        // second image does nothing.
        final String urlFirst = banner.getImageUrlFirst();
        final String urlSecond = banner.getImageUrlSecond();

        // Listeners are reset on every update, so a reused page opens the url of the banner it now
        // shows.
        firstImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(urlFirst)) {
                    page.openPagerWithActivity(PictureDisplayFragment.instance(urlFirst), true, 2);
                }
            }
        });

        // The second url is also stored under the view's id as the tag key; nothing in this class
        // reads it back.
        secondImage.setTag(R.id.iv_photo_second, urlSecond);
        secondImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(urlSecond)) {
                    page.openPagerWithActivity(PictureDisplayFragment.instance(urlSecond), true, 2);
                }
            }
        });

        imageLoader.load(urlFirst, firstImage);
        imageLoader.load(urlSecond, secondImage);

    }
}
