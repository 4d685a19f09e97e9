/*
 * Holds up to two image urls per banner and turns a flat url list into banners of two. A list of 5
 * urls gives 3 banners, and the last one has only a first url. The getters turn a null or empty
 * url into "", so callers always get a non-null string.
 */
package com.garderex.peach.controller.game.model;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class Banner {
    private static final String tag = Banner.class.getSimpleName();
    String imageUrlFirst;
    String imageUrlSecond;

    public String getImageUrlFirst() {
        return TextUtils.isEmpty(imageUrlFirst) ? "" : imageUrlFirst;
    }

    public void setImageUrlFirst(String imageUrl) {
        imageUrlFirst = imageUrl;
    }

    public String getImageUrlSecond() {
        return TextUtils.isEmpty(imageUrlSecond) ? "" : imageUrlSecond;
    }

    public void setImageUrlSecond(String imageUrl) {
        imageUrlSecond = imageUrl;
    }


    /**
     * Expects a non-null list. An empty list gives an empty result.
     */
    public static List<Banner> createBannerList(List<String> imgUrls) {

        return buildBannerList(imgUrls);
    }

    // Pairs consecutive urls: even indices start a new banner, odd ones fill its second slot
    @NonNull
    private static List<Banner> buildBannerList(List<String> imgUrls) {
        List<Banner> bannerList = new ArrayList<>();
        for (int i = 0; i < imgUrls.size(); i++) {
            String imageUrl = imgUrls.get(i);
            if (isEvenIndex(i)) {
                bannerList.add(createBanner(imageUrl));
            } else {
                Banner banner = getLastBanner(bannerList);
                appendSecondUrl(banner, imageUrl);
            }
        }
        return bannerList;
    }

    private static Banner getLastBanner(List<Banner> bannerList) {
        // Only reached for an odd i, after index i-1 has added a banner, so the list is not empty
        // here and lastIndex is size - 1.
        int lastIndex = bannerList.size() == 0 ? 0 : bannerList.size() - 1;
        Banner banner = bannerList.get(lastIndex);
        return banner;
    }

    private static boolean isEvenIndex(int i) {
        // Index 3 gives 1, so url 3 joins the banner started by url 2.
        return i % 2 == 0;
    }

    private static void appendSecondUrl(Banner banner, String imageUrl) {
        banner.setImageUrlSecond(imageUrl);
    }

    private static Banner createBanner(String imageUrl) {
        Banner banner1 = new Banner();
        banner1.setImageUrlFirst(imageUrl);
        return banner1;
    }

}
